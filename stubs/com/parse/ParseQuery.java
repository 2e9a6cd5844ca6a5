// Stand-in for the Parse SDK class com.parse.ParseQuery: the static steps its dispatchers call.
package com.parse;

import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public class ParseQuery {
  public static class State {}

  static Object a(ParseQuery q, State state, TaskCompletionSource source, Task t) { return t.getResult(); }
  static Object c(ParseQuery q, State state, TaskCompletionSource source) { return source.getTask(); }

  /** Completes the query's source with the task's outcome. */
  static Object completeQuery(ParseQuery q, TaskCompletionSource source, Task t) {
    if (t.isFaulted()) source.setError(t.getError()); else source.setResult(t.getResult());
    return null;
  }
}
