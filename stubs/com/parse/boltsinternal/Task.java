// Stand-in for the Parse SDK class com.parse.boltsinternal.Task: the outcome (result or error) of
// one step, with no scheduler.
package com.parse.boltsinternal;

public class Task<T> {
  private boolean completed;
  private T result;
  private Exception error;

  public static <T> Task<T> forResult(T value) {
    Task<T> task = new Task<>();
    task.complete(value, null);
    return task;
  }

  public static <T> Task<T> forError(Exception error) {
    Task<T> task = new Task<>();
    task.complete(null, error);
    return task;
  }

  synchronized boolean complete(T value, Exception failure) {
    if (completed) return false;
    completed = true;
    result = value;
    error = failure;
    return true;
  }

  public synchronized boolean isCompleted() { return completed; }

  public synchronized boolean isFaulted() { return error != null; }

  public synchronized T getResult() { return result; }

  public synchronized Exception getError() { return error; }
}
