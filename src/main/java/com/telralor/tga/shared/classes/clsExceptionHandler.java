/*
 * Wraps the thread's earlier uncaught-exception handler: it writes the exception and its stack
 * trace to the log, then calls the earlier handler.
 */
package com.telralor.tga.shared.classes;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it on to the handler that was in place before.
 */
public class clsExceptionHandler implements Thread.UncaughtExceptionHandler
{
	private Thread.UncaughtExceptionHandler _previous;

	public clsExceptionHandler(Thread.UncaughtExceptionHandler previous)
	{
		_previous = previous;
	}

	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.e("clsExceptionHandler", "Uncaught exception in thread " + thread.getName(), ex);
		// With a null earlier handler, only the log entry is written.
		if (_previous != null) _previous.uncaughtException(thread, ex);
	}
}
