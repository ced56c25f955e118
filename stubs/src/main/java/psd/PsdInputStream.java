/*
 * Stand-in for PsdInputStream of the "psd" Photoshop-file reader library, which no package
 * registry serves. It reads the file's big-endian numbers, as the channel records need.
 */
package psd;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads the big-endian fields of a Photoshop file: readShort and readInt come from
 * DataInputStream, which reads in that byte order.
 */
public class PsdInputStream extends DataInputStream {

	public PsdInputStream(InputStream in) {
		super(in);
	}
}
