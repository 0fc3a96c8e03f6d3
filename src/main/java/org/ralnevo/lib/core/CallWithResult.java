package org.ralnevo.lib.core;

/**
 * A call that UIWithResultDeadlock runs on the UI thread for its result.
 */
public interface CallWithResult<T>
{
	/**
	 * Runs on the UI thread. Its return value becomes the caller's result.
	 */
	T compute();
}
