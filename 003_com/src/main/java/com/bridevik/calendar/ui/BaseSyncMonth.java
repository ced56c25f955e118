package com.bridevik.calendar.ui;

public abstract class BaseSyncMonth extends Drawabale
{
}
