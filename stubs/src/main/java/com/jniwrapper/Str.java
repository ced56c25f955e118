/*
 * Stand-in for JNIWrapper's Str (com.jniwrapper), the native-call bridge that no package registry
 * serves.
 */
package com.jniwrapper;

/**
 * A string argument.
 */
public class Str extends Parameter {

	private final String value;

	public Str(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
