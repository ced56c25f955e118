package com.bridevik.calendar.template;

public class TemplateDay extends TemplateObject
{
}
