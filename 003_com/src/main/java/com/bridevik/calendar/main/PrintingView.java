package com.bridevik.calendar.main;

public interface PrintingView extends com.bridevik.output.DLPrintable {
}
