/*
 * Continuation that routes the completed task back into a pinning eventually queue, picking the
 * after-populate, after-run, after-wait-for-connection, after-clear or after-simulate-reboot step
 * by kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class PinningQueueContinuation implements Continuation {

  public final int kind;
  public final ParsePinningEventuallyQueue queue;

  public PinningQueueContinuation(ParsePinningEventuallyQueue queue, int kind) {
    this.kind = kind;
    this.queue = queue;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return ParsePinningEventuallyQueue.afterPopulate(this.queue, task);
      case 1:
        return ParsePinningEventuallyQueue.afterRun(this.queue, task);
      case 2:
        return ParsePinningEventuallyQueue.afterWaitForConnection(this.queue, task);
      case 3:
        return ParsePinningEventuallyQueue.afterClear(this.queue, task);
      case 4:
      // Kind 4 and any unlisted kind take the simulate-reboot step.
      default:
        return ParsePinningEventuallyQueue.afterSimulateReboot(this.queue, task);
    }
  }
}
