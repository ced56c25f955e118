/*
 * Stand-in for JNIWrapper's Pointer (com.jniwrapper), the native-call bridge that no package
 * registry serves. A pointer here refers to a Java object, which the Java code behind a Library
 * reads and changes in place.
 */
package com.jniwrapper;

/**
 * A reference argument: the function it is passed to may change the object it points to.
 */
public class Pointer extends Parameter {

	private final Object referent;

	public Pointer(Object referent) {
		this.referent = referent;
	}

	/**
	 * The object pointed to.
	 */
	public Object getReferent() {
		return referent;
	}

	/**
	 * An untyped pointer, held as an address (a handle number).
	 */
	public static class Void extends Parameter {

		private long value;

		public Void() {
		}

		public Void(long value) {
			this.value = value;
		}

		public long getValue() {
			return value;
		}

		public void setValue(long value) {
			this.value = value;
		}
	}
}
