/*
 * Declaration order gives ordinals 0 to 9.
 */
package psd;

public enum PsdColorMode {
    BITMAP,
    GRAYSCALE,
    INDEXED,
    RGB,
    CMYK,
    UNKNOWN_5, 
    UNKNOWN_6,
    MULTICHANNEL,
    DUOTONE,
    LAB
}
