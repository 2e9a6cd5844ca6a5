// Stand-in for the Parse SDK class com.parse.ParseRequest: the static steps its dispatchers call.
package com.parse;

import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;
import com.parse.http.ParseHttpRequest;

public class ParseRequest {
  /** Completes the source with the task's outcome. */
  static Object a(TaskCompletionSource source, Task t) {
    if (t.isFaulted()) source.setError(t.getError()); else source.setResult(t.getResult());
    return null;
  }

  static Object afterExecute(ParseRequest request, Task t) { return t.getResult(); }
  static Object c(ParseRequest request, ParseHttpClient client, ParseHttpRequest http, ProgressCallback progress, Task t) { return t.getResult(); }
}
