package com.bridevik.calendar.main;

public class Cards {
}
