package com.bridevik.calendar.misc;

public class FileInfoWriter
{
}
