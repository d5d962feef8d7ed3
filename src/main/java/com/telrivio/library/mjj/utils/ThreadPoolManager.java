/*
 * Lazily creates one shared manager holding a fixed pool of three threads; tasks handed to execute
 * queue until a thread is free.
 */
package com.telrivio.library.mjj.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work such as saving edited pictures.
 */
public class ThreadPoolManager {
	private static ThreadPoolManager instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	/**
	 * Synchronized so that two threads calling this at once cannot each create a manager with its
	 * own pool.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}

	public ExecutorService getExecutor() {
		return pool;
	}
}
