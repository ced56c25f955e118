/*
 * Stand-in for JNIWrapper's Parameter (com.jniwrapper), the native-call bridge that no package
 * registry serves. No native code is called: a Library dispatches its functions to Java code.
 */
package com.jniwrapper;

/**
 * A value passed to or returned from a library function.
 */
public abstract class Parameter {
}
