/*
 * Stand-in for JNIWrapper's Library (com.jniwrapper), the native-call bridge that no package
 * registry serves. It loads no native file: each library name maps to Java code that carries out
 * its functions (see LibraryCode).
 */
package com.jniwrapper;

/**
 * A loaded library, whose functions are looked up by exported name.
 */
public class Library {

	private final String name;
	private final LibraryCode code;

	/**
	 * Opens the named library. Only libraries that this bridge carries as Java code can be opened;
	 * any other name fails here with UnsatisfiedLinkError, as a missing native file would.
	 */
	public Library(String name, byte callingConvention) {
		this.name = name;
		this.code = LibraryCode.forLibrary(name);
		if (code == null) {
			throw new UnsatisfiedLinkError("no library " + name);
		}
	}

	/**
	 * Returns the named function. A name the library does not export fails here.
	 */
	public Function getFunction(String functionName) {
		if (!code.exports(functionName)) {
			throw new UnsatisfiedLinkError("no function " + functionName + " in library " + name);
		}
		return new Function(code, functionName);
	}
}
