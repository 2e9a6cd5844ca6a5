// Stand-in for the Parse SDK interface com.parse.boltsinternal.Continuation: the step run with a
// finished task.
package com.parse.boltsinternal;

public interface Continuation<T, R> {
  R then(Task<T> task);
}
