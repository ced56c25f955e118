package com.bridevik.calendar.ui;

public class FrameSynchDay extends SyncDay
{
}
