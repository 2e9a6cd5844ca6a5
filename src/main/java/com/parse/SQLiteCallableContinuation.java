/*
 * Continuation that runs a captured database callable through the offline store once the preceding
 * task completes. Kind 0 uses runCallable, and any other kind uses runCallableInTransaction.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class SQLiteCallableContinuation implements Continuation {

  public final int kind;
  public final OfflineStore.SQLiteDatabaseCallable callable;

  public SQLiteCallableContinuation(OfflineStore.SQLiteDatabaseCallable callable, int kind) {
    this.kind = kind;
    this.callable = callable;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineStore.runCallable(callable, task);
      case 1:
      default:
        return OfflineStore.runCallableInTransaction(callable, task);
    }
  }
}
