package org.ralnevo.lib.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Runs a call on the UI thread and blocks the calling thread until the call has finished
 * or the wait has been aborted.
 */
public class UIWithResultDeadlock<T>
{
	/**
	 * Set by the lifecycle hooks in ralnevo. While it is true, runOnUiThreadAndWait returns
	 * right away without posting anything, so the result is null.
	 */
	public static final Boolean[] ignore = {false};
	private static boolean running = false;
	private static boolean aborted = false;
	/**
	 * One shared latch for all instances, so at most one wait can be aborted at a time. The array
	 * doubles as the lock object.
	 */
	private static final CountDownLatch[] latches = new CountDownLatch[1];
	private CallWithResult<T> callback;
	private T result = null;

	/**
	 * Releases a waiting caller only if the posted call has not started yet. A call already
	 * running is always left to finish.
	 */
	public static void abort()
	{
		synchronized (latches)
		{
			if(latches[0] == null) return; // no deadlock to abort
			if(running) return; // too late, already started running
			if(latches[0].getCount() == 0) return; // too late, already finished
			aborted = true;
			// The count is 1, so this loop counts down once.
			while (latches[0].getCount() > 0)
				latches[0].countDown();
		}
	}

	public UIWithResultDeadlock(CallWithResult<T> callback)
	{
		this.callback = callback;
	}

	public T runOnUiThreadAndWait()
	{
		synchronized (ignore)
		{
			if(ignore[0]) return result;
		}

		final CountDownLatch latch = new CountDownLatch(1);
		synchronized (latches)
		{
			// A new wait replaces any earlier latch, so abort() only reaches the newest one.
			latches[0] = latch;
			aborted = false;
			running = false;
		}

		Runnable r = new Runnable()
		{
			@Override
			public void run()
			{
				synchronized (latches)
				{
					if(latch.getCount() == 0) return; // aborted before it started
					if(latches[0] == latch) running = true;
				}
				result = callback.compute();
				latch.countDown();
			}
		};

		Handler h = new Handler(Looper.getMainLooper());
		h.post(r);

		try
		{
			// Blocks until the UI call finishes or abort() counts down. Calling this from the main
			// thread would block the thread the call needs.
			latch.await();
		}
		catch (InterruptedException e)
		{
			aborted = true;
		}

		synchronized (latches)
		{
			// Unposts a call that never ran, so it cannot run later against a returned caller.
			if(aborted) h.removeCallbacks(r);
			if(latches[0] == latch) latches[0] = null;
		}
		return result;
	}
}
