/*
 * Declares an empty package-private class with no members.
 */
package com.dordefen.shared.storage;

class MySettingsMinML$1 {
}
