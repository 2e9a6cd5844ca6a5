/*
 * Continuation that hands a captured list and the finished task to one of two static callbacks.
 * Kind 0 picks the pin callback, and any other value picks the offline store one.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class ListTaskContinuation implements Continuation {

  public final int kind;
  public final List items;

  public ListTaskContinuation(List items, int kind) {
    this.kind = kind;
    this.items = items;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return EventuallyPin.afterPinsFound(this.items, task);
      case 1:
      default:
        return OfflineStore.afterObjectsList(this.items, task);
    }
  }
}
