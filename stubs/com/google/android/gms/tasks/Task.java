/* Working replacement for Play services' Task: the served tasks library needs a newer
   play-services-basement than the GA 8.4.0 the project links, so this keeps only what the
   Firebase replacements and their callers use. Listeners always run posted on the main looper. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        // A failed task throws a plain RuntimeException here, where the library throws
        // RuntimeExecutionException.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                if (isSuccessful()) listener.onSuccess(getResult());
            }
        });
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    /**
     * The library's Task is abstract and is completed through TaskCompletionSource; here the task
     * itself is completed by setResult or setException.
     */
    public void setResult(TResult value) {
        complete(value, null);
    }

    public void setException(Exception e) {
        if (e == null) throw new NullPointerException("Exception must not be null");
        complete(null, e);
    }

    private void complete(TResult value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) post(r);
    }

    private Task<TResult> whenComplete(Runnable r) {
        synchronized (this) {
            if (!complete) {
                pending.add(r);
                return this;
            }
        }
        post(r);
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
