package com.bridevik.calendar.calendar;

public class UserInfo
{
}
