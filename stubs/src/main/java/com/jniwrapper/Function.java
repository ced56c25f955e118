/*
 * Stand-in for JNIWrapper's Function (com.jniwrapper), the native-call bridge that no package
 * registry serves. A call goes to the Java code behind its Library.
 */
package com.jniwrapper;

/**
 * One function of a library.
 */
public class Function {

	private final LibraryCode code;
	private final String name;

	Function(LibraryCode code, String name) {
		this.code = code;
		this.name = name;
	}

	/**
	 * Calls the function. The result, if any, is written into returnValue (null when the caller
	 * wants none); the arguments follow in the function's order.
	 */
	public void invoke(Parameter returnValue, Parameter... args) {
		code.call(name, returnValue, args);
	}
}
