package com.bridevik.output;

public class PDFImageInfo {
}
