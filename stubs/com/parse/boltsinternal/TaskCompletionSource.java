// Stand-in for the Parse SDK class com.parse.boltsinternal.TaskCompletionSource: completes its
// task once.
package com.parse.boltsinternal;

public class TaskCompletionSource<T> {
  private final Task<T> task = new Task<>();

  public Task<T> getTask() { return task; }

  public void setResult(T result) {
    if (!task.complete(result, null)) throw new IllegalStateException("Task is already completed");
  }

  public void setError(Exception error) {
    if (!task.complete(null, error)) throw new IllegalStateException("Task is already completed");
  }
}
