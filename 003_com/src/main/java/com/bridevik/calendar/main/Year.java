package com.bridevik.calendar.main;

public class Year {
}
