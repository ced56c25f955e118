package com.bridevik.output.printControlers;

public class PDFPrinting {
}
