package com.bridevik.utils;

/**
 * A string a method hands back beside its result, such as the server's message.
 */
public class StringPointer {
	public String value;

	public StringPointer() {
	}

	public StringPointer(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
