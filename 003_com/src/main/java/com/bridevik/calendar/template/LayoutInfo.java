package com.bridevik.calendar.template;

public class LayoutInfo
{
}
