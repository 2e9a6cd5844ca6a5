/*
 * Continuation that carries a store, an object, a key name and a database. Once the preceding task
 * finishes, kind 0 runs the include fetch for that key and any other kind runs the store's
 * save-with-key step; both receive the task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineQueryStoreContinuation implements Continuation {

  public final int kind;
  public final OfflineStore store;
  public final ParseObject object;
  public final String name;
  public final ParseSQLiteDatabase database;


  public OfflineQueryStoreContinuation(OfflineStore store, ParseObject object, String name,
                                       ParseSQLiteDatabase database, int kind) {
    this.kind = kind;
    this.store = store;
    this.object = object;
    this.name = name;
    this.database = database;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineQueryLogic.fetchIncludeWithKey(store, object, name, database, task);
      case 1:
      default:
        return OfflineStore.saveWithKey(store, object, name, database, task);
    }
  }
}
