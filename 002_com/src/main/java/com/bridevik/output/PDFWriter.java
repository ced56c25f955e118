package com.bridevik.output;

public class PDFWriter {
}
