/*
 * Continuation that passes its offline object store and the finished task to the after-get step
 * for kind 0, or to the after-delete step for any other kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineObjectStoreContinuation implements Continuation {

  public final int kind;
  public final OfflineObjectStore store;

  public OfflineObjectStoreContinuation(OfflineObjectStore store, int kind) {
    this.kind = kind;
    this.store = store;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineObjectStore.afterGet(store, task);
      case 1:
      default:
        return OfflineObjectStore.afterDelete(store, task);
    }
  }
}
