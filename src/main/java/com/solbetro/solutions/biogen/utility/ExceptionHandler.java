/*
 * Each crash leaves one file in path, named by the millisecond it happened, before the usual crash
 * handling runs.
 */
package com.solbetro.solutions.biogen.utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of every uncaught exception into a file in the given folder, then passes
 * the exception on to the handler that was the default before this one.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final String path;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public ExceptionHandler(String path) {
		this.path = path;
		// Read at construction, so the chained handler is whichever default existed when this
		// object was built.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File folder = new File(path);
		folder.mkdirs();
		try {
			// Two crashes within the same millisecond write to the same file name, and the later
			// one replaces the earlier.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(folder, System.currentTimeMillis() + ".stacktrace")));
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			// A failed write is only printed, and control still reaches the default handler below.
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
