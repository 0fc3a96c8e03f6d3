/* Working replacement for Play services' OnCompleteListener, which ships in the same tasks
   library as Task (needs a newer play-services-basement than the GA 8.4.0 the project links). */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
