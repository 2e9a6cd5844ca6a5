/*
 * Continuation that holds an earlier task and, when the task it is chained to completes, passes
 * both tasks to one of six static steps chosen by kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class TaskContinuation implements Continuation {

  public final int kind;
  public final Task task;

  public TaskContinuation(Task task, int kind) {
    this.kind = kind;
    this.task = task;
  }

  /**
   * The parameter shadows the field: this.task is the stored task, while task is the one that just
   * finished.
   */
  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineObjectStore.continueAfterTask(this.task, task);
      case 1:
        return ParsePinningEventuallyQueue.waitForTask(this.task, task);
      case 2:
        return TaskQueue.continueAfterPrevious(this.task, task);
      case 3:
        return TaskQueue.continueWithToAwait(this.task, task);
      case 4:
        return ParseObject.waitForTask(this.task, task);
      case 5:
      default:
        return ParseObject.continueAfterTask(this.task, task);
    }
  }
}
