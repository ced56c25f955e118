package com.bridevik.calendar.controllers;

public class ExporrtUtils {
}
