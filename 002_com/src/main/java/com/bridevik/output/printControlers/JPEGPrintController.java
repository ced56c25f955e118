package com.bridevik.output.printControlers;

public class JPEGPrintController {
}
