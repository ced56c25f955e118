package com.bridevik.calendar.dialogs;

public class LocalEnhancmentOptionPanel {
}
