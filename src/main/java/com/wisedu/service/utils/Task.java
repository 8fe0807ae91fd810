/*
 * Work and callback pair run by Exec: subclasses must supply call(); onComplete does nothing by
 * default.
 */
package com.wisedu.service.utils;

/**
 * A unit of work for {@link Exec}: call() runs off the main thread, onComplete(result) on it.
 */
public abstract class Task<T> {

	public abstract T call() throws Exception;

	/**
	 * Receives call()'s result, or null when call() threw.
	 */
	public void onComplete(T result) {
	}
}
