/*
 * Part of the stand-in for JNIWrapper (com.jniwrapper), the native-call bridge that no package
 * registry serves: the Java code that carries out the functions of the libraries a Library can
 * open in place of native files.
 */
package com.jniwrapper;

/**
 * The functions of one library, carried out in Java.
 */
abstract class LibraryCode {

	/**
	 * The code for the named library, or null when this bridge carries none by that name.
	 */
	static LibraryCode forLibrary(String name) {
		if (PictureEnhancementCode.LIBRARY_NAME.equals(name)) {
			return new PictureEnhancementCode();
		}
		return null;
	}

	/**
	 * Whether the library exports a function of this name.
	 */
	abstract boolean exports(String function);

	/**
	 * Carries out the named function with the given arguments, writing any result into
	 * returnValue when it is not null.
	 */
	abstract void call(String function, Parameter returnValue, Parameter[] args);
}
