// Stand-in for the Parse SDK class com.parse.ParsePinningEventuallyQueue: the static steps its
// dispatchers call.
package com.parse;

import android.content.Context;
import android.content.Intent;

import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

/**
 * onConnectivityChanged marks the queue disconnected only when the intent's EXTRA_NO_CONNECTIVITY
 * extra is true; completeWhenConnected sets the task's result without checking for an error, so a
 * failed task gives null; waitForTask returns the awaited task; the rest return the task's result.
 */
public class ParsePinningEventuallyQueue extends ParseEventuallyQueue {
  static void onConnectivityChanged(ParsePinningEventuallyQueue q, Context context, Intent intent) {
    setConnectedFrom(q, intent);
  }

  static Object completeWhenConnected(ParsePinningEventuallyQueue q, TaskCompletionSource source, Task t) {
    source.setResult(t.getResult());
    return null;
  }

  static Object afterPopulate(ParsePinningEventuallyQueue q, Task t) { return t.getResult(); }
  static Object afterRun(ParsePinningEventuallyQueue q, Task t) { return t.getResult(); }
  static Object afterWaitForConnection(ParsePinningEventuallyQueue q, Task t) { return t.getResult(); }
  static Object afterClear(ParsePinningEventuallyQueue q, Task t) { return t.getResult(); }
  static Object afterSimulateReboot(ParsePinningEventuallyQueue q, Task t) { return t.getResult(); }
  static Object afterPendingOperation(ParsePinningEventuallyQueue q, String uuid, Task t) { return t.getResult(); }
  static Object e(ParsePinningEventuallyQueue q, String uuid, TaskCompletionSource source, Task t) { return t.getResult(); }
  static Object f(Task previous, int count, ParseObject o, ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object i(ParsePinningEventuallyQueue q, EventuallyPin pin, String uuid, Task t) { return t.getResult(); }
  static Object m(ParsePinningEventuallyQueue q, EventuallyPin pin, ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object processPin(ParsePinningEventuallyQueue q, EventuallyPin pin, ParseOperationSet ops, int count, ParseObject o, Task t) { return t.getResult(); }
  static Object waitForTask(Task awaited, Task t) { return awaited; }
}
