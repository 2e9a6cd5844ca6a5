// Stand-in for the Parse SDK class com.parse.TaskQueue: the static steps its dispatchers call.
package com.parse;

import com.parse.boltsinternal.Task;

public class TaskQueue {
  static Object afterQueuedTask(Task t) { return t.getResult(); }
  static Object continueAfterPrevious(Task previous, Task t) { return previous; }
  static Object continueWithToAwait(Task toAwait, Task t) { return toAwait; }
}
