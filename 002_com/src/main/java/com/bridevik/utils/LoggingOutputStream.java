package com.bridevik.utils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An output stream that writes each line written to it as one log4j message of the given level,
 * so System.out and System.err can be sent into the log.
 */
public class LoggingOutputStream extends OutputStream {
	private final Logger logger;
	private final Level level;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public LoggingOutputStream(Logger logger, Level level) {
		this.logger = logger;
		this.level = level;
	}

	public synchronized void write(int b) {
		if (b == '\n') {
			flushLine();
		} else {
			buffer.write(b);
		}
	}

	/** Logs what has been written since the last line end, if anything. */
	public synchronized void flush() {
		if (buffer.size() > 0)
			flushLine();
	}

	public void close() {
		flush();
	}

	private void flushLine() {
		String line = buffer.toString();
		buffer.reset();
		if (line.endsWith("\r"))
			line = line.substring(0, line.length() - 1);
		if (line.length() > 0)
			logger.log(level, line);
	}
}
