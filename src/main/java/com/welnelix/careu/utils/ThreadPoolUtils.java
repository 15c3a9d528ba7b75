package com.welnelix.careu.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Eagerly created singleton with one pool of three threads. Tasks beyond three wait in the queue.
 */
public class ThreadPoolUtils {
	private static ThreadPoolUtils instance = new ThreadPoolUtils();

	private ExecutorService fiexdPool = null;

	private ThreadPoolUtils() {
		fiexdPool = Executors.newFixedThreadPool(3);
	}

	public static ThreadPoolUtils getInstance() {
		return instance;
	}

	/**
	 * Returns the shared pool itself, so shutting it down stops it for every caller.
	 */
	public ExecutorService getThread() {
		return fiexdPool;
	}
}
