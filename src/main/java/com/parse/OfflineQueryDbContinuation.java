/*
 * Continuation for offline include fetching whose kind is set by which constructor runs, not by an
 * argument. Both steps receive the store, an object, a name, the database and the finished task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineQueryDbContinuation implements Continuation {

  public final int kind;
  public final OfflineStore store;
  public final Object object;
  public final String name;
  public final ParseSQLiteDatabase database;

  /**
   * This parameter order yields kind 0, so then runs fetchIncludeValue.
   */
  public OfflineQueryDbContinuation(OfflineStore store, Object object, String name, ParseSQLiteDatabase database) {
    this.kind = 0;
    this.store = store;
    this.object = object;
    this.name = name;
    this.database = database;
  }

  /**
   * Takes the same parameter types as the first constructor in a different order. This order
   * yields kind 1 and fetchIncludeEach, so swapping the argument order changes the step.
   */
  public OfflineQueryDbContinuation(Object object, OfflineStore store, ParseSQLiteDatabase database, String name) {
    this.kind = 1;
    this.object = object;
    this.store = store;
    this.database = database;
    this.name = name;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineQueryLogic.fetchIncludeValue(store, object, name, database, task);
      case 1:
      default:
        return OfflineQueryLogic.fetchIncludeEach(object, store, database, name, task);
    }
  }
}
