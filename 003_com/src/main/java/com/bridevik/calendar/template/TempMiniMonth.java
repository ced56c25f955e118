package com.bridevik.calendar.template;

public class TempMiniMonth extends TemplateObject
{
}
