/*
 * Continuation bound to one database wrapper that, when the preceding task completes, runs one of
 * fourteen steps. Kinds 0 to 6 call offline store helpers, and kinds 7 to 13 call the wrapper's
 * own run methods.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class SQLiteDatabaseContinuation implements Continuation {

  public final int kind;
  public final ParseSQLiteDatabase database;

  public SQLiteDatabaseContinuation(ParseSQLiteDatabase database, int kind) {
    this.kind = kind;
    this.database = database;
  }

  @Override
  public Object then(Task task) {
    switch (this.kind) {
      case 0:
        // Kinds 0, 1 and 2 mirror kinds 7, 8 and 9 (begin, set successful, end), and kind 3
        // mirrors kind 10 (close). The first group goes through the store, and the second goes
        // straight to the wrapper.
        return OfflineStore.beginTransactionOnDatabase(this.database, task);
      case 1:
        return OfflineStore.setTransactionSuccessfulOnDatabase(this.database, task);
      case 2:
        return OfflineStore.endTransactionOnDatabase(this.database, task);
      case 3:
        return OfflineStore.closeDatabase(this.database, task);
      case 4:
        return OfflineStore.queryDatabase(this.database, task);
      case 5:
        return OfflineStore.clearDatabase(this.database, task);
      case 6:
        return OfflineStore.releaseDatabase(this.database, task);
      case 7:
        return ParseSQLiteDatabase.runBeginTransaction(this.database, task);
      case 8:
        return ParseSQLiteDatabase.runSetTransactionSuccessful(this.database, task);
      case 9:
        return ParseSQLiteDatabase.runEndTransaction(this.database, task);
      case 10:
        return ParseSQLiteDatabase.runClose(this.database, task);
      case 11:
        return ParseSQLiteDatabase.runQuery(this.database, task);
      case 12:
        return ParseSQLiteDatabase.runInsert(this.database, task);
      case 13:
      default:
        // Kind 13 and any unlisted kind run the update.
        return ParseSQLiteDatabase.runUpdate(this.database, task);
    }
  }
}
