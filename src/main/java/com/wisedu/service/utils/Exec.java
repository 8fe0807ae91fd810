/*
 * Runs a Task's call() on a cached thread pool and posts onComplete back through a Handler on the
 * main looper. A thrown exception is logged and becomes a null result, so onComplete runs in both
 * cases.
 */
package com.wisedu.service.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs Tasks on a shared background pool and hands each result to the main thread.
 */
public class Exec {
	/**
	 * A cached pool starts threads as needed and reuses idle ones.
	 */
	private static final ExecutorService sPool = Executors.newCachedThreadPool();
	private static final Handler sMain = new Handler(Looper.getMainLooper());

	public static <T> void exe(final Task<T> task) {
		sPool.execute(new Runnable() {
			@Override
			public void run() {
				T result = null;
				try {
					result = task.call();
				} catch (Exception e) {
					L.e("Exec", "task failed: " + e);
				}
				final T done = result;
				sMain.post(new Runnable() {
					@Override
					public void run() {
						task.onComplete(done);
					}
				});
			}
		});
	}
}
