package com.bridevik.output;

public interface DLPrintable {
	public interface Listener {
	}
}
