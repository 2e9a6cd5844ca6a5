/*
 * Continuation that applies one of four bulk store steps (save, delete, pin or unpin) to a
 * captured list with a given database, once the preceding task completes.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class OfflineStoreListContinuation implements Continuation {

  public final int kind;
  public final OfflineStore store;
  /**
   * A raw List, so element types are not checked here.
   */
  public final List list;
  public final ParseSQLiteDatabase database;

  public OfflineStoreListContinuation(OfflineStore store, List list,
                                      ParseSQLiteDatabase database, int kind) {
    this.kind = kind;
    this.store = store;
    this.list = list;
    this.database = database;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineStore.saveAllWithDatabase(store, list, database, task);
      case 1:
        return OfflineStore.deleteAllWithDatabase(store, list, database, task);
      case 2:
        return OfflineStore.pinAllWithDatabase(store, list, database, task);
      case 3:
      // Kind 3 or any unlisted kind takes the unpin step.
      default:
        return OfflineStore.unpinAllWithDatabase(store, list, database, task);
    }
  }
}
