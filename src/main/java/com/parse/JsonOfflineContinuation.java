/*
 * Continuation that carries the arguments for one of two static steps and passes them, plus the
 * preceding task, to that step once the task finishes. The constructor that runs fixes kind, and
 * kind decides which step runs.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.io.Serializable;

import org.json.JSONArray;

public final class JsonOfflineContinuation implements Continuation {

  public final int kind;

  public final Object store;
  public final Object array;
  public final int sequence;
  /**
   * Declared Serializable so it can hold either the String from the first constructor or the
   * ParseOperationSet from the second.
   */
  public final Serializable name;
  public final Object database;

  public JsonOfflineContinuation(OfflineStore store, JSONArray array, int sequence, String name, ParseSQLiteDatabase database) {
    this.kind = 0;
    this.store = store;
    this.array = array;
    this.sequence = sequence;
    this.name = name;
    this.database = database;
  }

  /**
   * Reuses the fields under names that fit the first constructor: array holds the pin, name holds
   * the operation set and database holds the object, and case 1 casts them back.
   */
  public JsonOfflineContinuation(ParsePinningEventuallyQueue store, EventuallyPin array, ParseOperationSet name, int sequence, ParseObject database) {
    this.kind = 1;
    this.store = store;
    this.array = array;
    this.name = name;
    this.sequence = sequence;
    this.database = database;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineQueryLogic.fetchIncludeArrayItem((OfflineStore) store, (JSONArray) array, sequence, (String) name, (ParseSQLiteDatabase) database, task);
      case 1:
      default:
        return ParsePinningEventuallyQueue.processPin((ParsePinningEventuallyQueue) store, (EventuallyPin) array, (ParseOperationSet) name, sequence, (ParseObject) database, task);
    }
  }
}
