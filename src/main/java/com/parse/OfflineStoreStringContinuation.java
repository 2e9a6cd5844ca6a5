/*
 * Continuation that passes a store, a string, a database and the finished task either to the
 * include-path fetch (kind 0) or to the store's query-by-key step (any other kind).
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineStoreStringContinuation implements Continuation {

  public final int kind;
  public final OfflineStore store;
  public final String name;
  public final ParseSQLiteDatabase database;

  public OfflineStoreStringContinuation(OfflineStore store, String name,
                                        ParseSQLiteDatabase database, int kind) {
    this.kind = kind;
    this.store = store;
    this.name = name;
    this.database = database;
  }

  @Override
  public Object then(Task task) {
    // Kind is fixed when the instance is built, so an instance always takes the same branch.
    switch (kind) {
      case 0:
        return OfflineQueryLogic.fetchIncludePath(store, name, database, task);
      case 1:
      default:
        return OfflineStore.queryByKey(store, name, database, task);
    }
  }
}
