/*
 * Continuation that pairs an offline store with a database handle. The kind picks one of four
 * store steps (continue, finish, commit or close), each called with the store, the database and
 * the completed task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineStoreDbContinuation implements Continuation {

  public final int kind;
  public final OfflineStore store;
  public final ParseSQLiteDatabase database;

  public OfflineStoreDbContinuation(OfflineStore store, ParseSQLiteDatabase database, int kind) {
    this.kind = kind;
    this.store = store;
    this.database = database;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineStore.continueWithDatabase(store, database, task);
      case 1:
        return OfflineStore.finishWithDatabase(store, database, task);
      case 2:
        return OfflineStore.commitWithDatabase(store, database, task);
      case 3:
      // Kind 3 and any other unlisted value take the close step.
      default:
        return OfflineStore.closeWithDatabase(store, database, task);
    }
  }
}
