package com.bridevik.output;

public class DLFontMapper {
}
