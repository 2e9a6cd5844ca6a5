// Stand-in for the Parse SDK class com.parse.ParseCommandCache: the static steps its dispatchers
// call.
package com.parse;

import android.content.Context;
import android.content.Intent;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public class ParseCommandCache extends ParseEventuallyQueue {
  static void onConnectivityChanged(ParseCommandCache cache, Context context, Intent intent) {
    setConnectedFrom(cache, intent);
  }

  /** Completes the command's source with the task's outcome. */
  static Object completeCommand(ParseRESTCommand command, TaskCompletionSource source, Task t) {
    if (t.isFaulted()) source.setError(t.getError()); else source.setResult(t.getResult());
    return null;
  }

  static Object d(Capture c, Task t) { return t.getResult(); }
}
