/*
 * Continuation that carries a store, an object and a database for one of six per-object database
 * steps (save, fetch, delete, update, pin or unpin), run with the completed task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineStoreObjectDbContinuation implements Continuation {

  public final int kind;
  public final OfflineStore store;
  public final ParseObject object;
  public final ParseSQLiteDatabase database;

  public OfflineStoreObjectDbContinuation(OfflineStore store, ParseObject object,
                                          ParseSQLiteDatabase database, int kind) {
    this.kind = kind;
    this.store = store;
    this.object = object;
    this.database = database;
  }

  /**
   * The parameter order differs from the other constructor, but only the explicit kind decides the
   * step.
   */
  public OfflineStoreObjectDbContinuation(OfflineStore store, ParseSQLiteDatabase database,
                                          ParseObject object, int kind) {
    this.kind = kind;
    this.store = store;
    this.database = database;
    this.object = object;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineStore.saveWithDatabase(store, object, database, task);
      case 1:
        // The fetch and update steps (kinds 1 and 3) take the database before the object, unlike
        // the other steps.
        return OfflineStore.fetchWithDatabase(store, database, object, task);
      case 2:
        return OfflineStore.deleteWithDatabase(store, object, database, task);
      case 3:
        return OfflineStore.updateWithDatabase(store, database, object, task);
      case 4:
        return OfflineStore.pinWithDatabase(store, object, database, task);
      case 5:
      default:
        // Kind 5 and any unlisted kind take the unpin step.
        return OfflineStore.unpinWithDatabase(store, object, database, task);
    }
  }
}
