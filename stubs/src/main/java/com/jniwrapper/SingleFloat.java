/*
 * Stand-in for JNIWrapper's SingleFloat (com.jniwrapper), the native-call bridge that no package
 * registry serves.
 */
package com.jniwrapper;

/**
 * A single-precision floating-point argument.
 */
public class SingleFloat extends Parameter {

	private final float value;

	public SingleFloat(float value) {
		this.value = value;
	}

	public float getValue() {
		return value;
	}
}
