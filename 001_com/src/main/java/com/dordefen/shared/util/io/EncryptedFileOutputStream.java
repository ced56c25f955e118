package com.dordefen.shared.util.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Writes a file in the scrambled form used for protected images and activation files: every byte
 * is XORed with a key stream from a linear congruential generator (multiplier 1103515245, increment
 * 12345, modulus 2^31, seed 0x5A17E3), taking bits 16 to 23 of each successive state. Applying the
 * same transformation again gives back the original bytes.
 */
public class EncryptedFileOutputStream extends FilterOutputStream {

	private static final int kSeed = 0x5A17E3;

	private int state = kSeed;

	public EncryptedFileOutputStream(File file) throws FileNotFoundException {
		super(new FileOutputStream(file));
	}

	private int nextKey() {
		state = (state * 1103515245 + 12345) & 0x7FFFFFFF;
		return (state >>> 16) & 0xFF;
	}

	public void write(int b) throws IOException {
		out.write((b ^ nextKey()) & 0xFF);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		byte[] buffer = new byte[len];
		for (int i = 0; i < len; i++)
			buffer[i] = (byte)(b[off + i] ^ nextKey());
		out.write(buffer, 0, len);
	}
}
