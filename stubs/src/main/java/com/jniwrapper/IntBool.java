/*
 * Stand-in for JNIWrapper's IntBool (com.jniwrapper), the native-call bridge that no package
 * registry serves.
 */
package com.jniwrapper;

/**
 * A boolean argument passed as an integer.
 */
public class IntBool extends Parameter {

	private final boolean value;

	public IntBool(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}
}
