/*
 * Stand-in for JNIWrapper's Int (com.jniwrapper), the native-call bridge that no package registry
 * serves.
 */
package com.jniwrapper;

/**
 * An integer argument or return value.
 */
public class Int extends Parameter {

	private long value;

	public Int() {
	}

	public Int(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
