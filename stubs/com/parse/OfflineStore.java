// Stand-in for the Parse SDK class com.parse.OfflineStore: the static steps its dispatchers call.
// Database steps go to the ParseSQLiteDatabase stand-in; the rest hand the task's result on.
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OfflineStore {
  interface SQLiteDatabaseCallable<T> {
    T call(ParseSQLiteDatabase db);
  }

  static class OfflineEncoder {
    static Object afterEncode(OfflineEncoder encoder, Task t) { return t.getResult(); }
    static Object returnJson(JSONObject json, Task t) { return json; }
  }

  static Object A(Capture c, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object D(Capture c, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object g0(Capture c, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object I(Capture c, Task t) { return t.getResult(); }
  static Object c0(Capture c, Task t) { return t.getResult(); }
  static Object K(ParseObject o, JSONObject json, String uuid, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object N(OfflineStore s, Capture c, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object P(OfflineStore s, Capture c, ParseObject o, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object Q(String uuid, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object T(Capture c, OfflineQueryLogic.ConstraintMatcher m, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object a(String uuid, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object a0(Capture c, ParseSQLiteDatabase db, String[] args, Task t) { return t.getResult(); }
  static Object d0(OfflineStore s, ParseObject o, ParseQuery.State q, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object h(String uuid, Capture c, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object j(OfflineStore s, ParseQuery.State q, ParseUser u, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object p(ParseObject o, JSONObject json, Map map, Task t) { return t.getResult(); }

  static Object afterSaveLocally(OfflineStore s, ParseObject o, Task t) { return t.getResult(); }
  static Object afterFetchLocally(OfflineStore s, ParseObject o, Task t) { return o; }
  static Object afterDeleteLocally(OfflineStore s, ParseObject o, Task t) { return t.getResult(); }
  static Object afterPin(OfflineStore s, ParseObject o, Task t) { return t.getResult(); }
  static Object afterUnpin(OfflineStore s, ParseObject o, Task t) { return t.getResult(); }
  static Object afterUpdateObjectData(OfflineStore s, ParseObject o, Task t) { return t.getResult(); }
  static Object afterObjectFetched(ParseObject o, Task t) { return o; }
  static Object afterObjectsList(List objects, Task t) { return objects; }
  static Object afterObjectsLoaded(OfflineStore s, List objects, Task t) { return objects; }
  static Object afterPinNameFound(OfflineStore s, String name, Task t) { return t.getResult(); }
  static Object continueWithUuid(String uuid, Task t) { return uuid; }

  /**
   * The Capture is ignored; the task's result is appended to the list passed in and that same list
   * is returned, so steps chained on one list gather every result.
   */
  static Object collectResults(List results, Capture c, Task t) {
    results.add(t.getResult());
    return results;
  }

  static Object completeWithObject(TaskCompletionSource source, ParseObject o, Task t) {
    source.setResult(o);
    return null;
  }

  static Object completeWithUuid(TaskCompletionSource source, String uuid, Task t) {
    source.setResult(uuid);
    return null;
  }

  static Object beginTransactionOnDatabase(ParseSQLiteDatabase db, Task t) { return ParseSQLiteDatabase.runBeginTransaction(db, t); }
  static Object setTransactionSuccessfulOnDatabase(ParseSQLiteDatabase db, Task t) { return ParseSQLiteDatabase.runSetTransactionSuccessful(db, t); }
  static Object endTransactionOnDatabase(ParseSQLiteDatabase db, Task t) { return ParseSQLiteDatabase.runEndTransaction(db, t); }
  static Object closeDatabase(ParseSQLiteDatabase db, Task t) { return ParseSQLiteDatabase.runClose(db, t); }
  static Object queryDatabase(ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object clearDatabase(ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object releaseDatabase(ParseSQLiteDatabase db, Task t) { return t.getResult(); }

  static Object continueWithDatabase(OfflineStore s, ParseSQLiteDatabase db, Task t) { return db; }
  static Object finishWithDatabase(OfflineStore s, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object commitWithDatabase(OfflineStore s, ParseSQLiteDatabase db, Task t) { return ParseSQLiteDatabase.runSetTransactionSuccessful(db, t); }
  static Object closeWithDatabase(OfflineStore s, ParseSQLiteDatabase db, Task t) { return ParseSQLiteDatabase.runClose(db, t); }

  static Object saveAllWithDatabase(OfflineStore s, List objects, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object deleteAllWithDatabase(OfflineStore s, List objects, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object pinAllWithDatabase(OfflineStore s, List objects, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object unpinAllWithDatabase(OfflineStore s, List objects, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object saveWithDatabase(OfflineStore s, ParseObject o, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object fetchWithDatabase(OfflineStore s, ParseSQLiteDatabase db, ParseObject o, Task t) { return o; }
  static Object deleteWithDatabase(OfflineStore s, ParseObject o, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object updateWithDatabase(OfflineStore s, ParseSQLiteDatabase db, ParseObject o, Task t) { return t.getResult(); }
  static Object pinWithDatabase(OfflineStore s, ParseObject o, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object unpinWithDatabase(OfflineStore s, ParseObject o, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object saveWithKey(OfflineStore s, ParseObject o, String key, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object queryByKey(OfflineStore s, String key, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object runQueryWithDatabase(ParseQuery.State q, ParseSQLiteDatabase db, Task t) { return t.getResult(); }

  /** The task's result is the database to run the callable on. */
  static Object runCallable(SQLiteDatabaseCallable callable, Task t) {
    // A task whose result is not a ParseSQLiteDatabase fails here with ClassCastException.
    return callable.call((ParseSQLiteDatabase) t.getResult());
  }

  static Object runCallableWithDatabase(SQLiteDatabaseCallable callable, ParseSQLiteDatabase db, Task t) {
    return callable.call(db);
  }

  static Object runCallableInTransaction(SQLiteDatabaseCallable callable, Task t) {
    ParseSQLiteDatabase db = (ParseSQLiteDatabase) t.getResult();
    db.db.beginTransaction();
    try {
      Object result = callable.call(db);
      // Reached only when the callable returns normally, so a thrown exception skips it while the
      // finally block still ends the transaction.
      db.db.setTransactionSuccessful();
      return result;
    } finally {
      db.db.endTransaction();
    }
  }
}
