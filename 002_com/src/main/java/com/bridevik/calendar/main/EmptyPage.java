package com.bridevik.calendar.main;

public class EmptyPage {
}
