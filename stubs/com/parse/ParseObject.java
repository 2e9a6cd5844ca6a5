// Stand-in for the Parse SDK class com.parse.ParseObject: the static steps its dispatchers call.
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * None of these steps does work of its own: m copies the task's result or error into the
 * completion source, which throws if that task is already completed, and every other step returns
 * the task's result or a value it was given (readCapture returns what its capture holds).
 */
public class ParseObject {
  static class State {}

  static Object A(ParseObject o, State state, ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object I(ParseObject o, ParseOperationSet ops, String name, Task t) { return t.getResult(); }
  static Object M(Capture c, AtomicBoolean first, AtomicBoolean second, String name, Task t) { return t.getResult(); }
  static Object afterFetch(ParseObject o, Task t) { return o; }
  static Object afterRefresh(ParseObject o, Task t) { return o; }
  static Object afterSaveTask(ParseObject o, Task t) { return t.getResult(); }
  static Object afterDeleteTask(ParseObject o, Task t) { return t.getResult(); }
  static Object afterOperationsSaved(ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object afterOperationsFailed(ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object afterSaveAll(Task t) { return t.getResult(); }
  static Object applyOperations(ParseObject o, ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object handleSaveResult(ParseObject o, ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object handleSaveEventuallyResult(ParseObject o, ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object continueAfterTask(Task previous, Task t) { return previous; }
  static Object waitForTask(Task awaited, Task t) { return awaited; }
  static Object continueWithObjectsTask(List objects, Task objectsTask, Task t) { return objectsTask; }
  static Object continueWithSessionToken(ParseObject o, String sessionToken, Task t) { return sessionToken; }
  static Object fetchFromStore(ParseObject o, OfflineStore store, Task t) { return o; }
  static Object pinToStore(ParseObject o, OfflineStore store, Task t) { return t.getResult(); }
  static Object unpinFromStore(ParseObject o, OfflineStore store, Task t) { return t.getResult(); }
  static Object updateInStore(ParseObject o, OfflineStore store, Task t) { return t.getResult(); }
  static Object resolveAclUser(ParseACL acl, ParseUser user, Task t) { return t.getResult(); }
  static Object readCapture(Capture c) { return c.get(); }

  /** Completes the source with the task's outcome. */
  static Object m(TaskCompletionSource source, Task t) {
    if (t.isFaulted()) source.setError(t.getError()); else source.setResult(t.getResult());
    return null;
  }
}
