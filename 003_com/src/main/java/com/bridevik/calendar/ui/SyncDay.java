package com.bridevik.calendar.ui;

public class SyncDay extends Drawabale
{
}
