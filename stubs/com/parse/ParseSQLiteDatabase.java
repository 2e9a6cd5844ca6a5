// Stand-in for the Parse SDK class com.parse.ParseSQLiteDatabase: wraps an Android SQLiteDatabase;
// the static steps its dispatchers call run the named statement on it.
package com.parse;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.parse.boltsinternal.Task;

/**
 * Every step here runs its database call straight away on the calling thread and ignores its Task
 * argument, whereas the Parse SDK class queues its database work on a single-thread executor so
 * that calls run one at a time, in order.
 */
public class ParseSQLiteDatabase {
  SQLiteDatabase db;

  public ParseSQLiteDatabase(SQLiteDatabase db) { this.db = db; }

  static Object openWithHelper(ParseSQLiteDatabase d, SQLiteOpenHelper helper, Task t) {
    d.db = helper.getWritableDatabase();
    return null;
  }

  static Object runBeginTransaction(ParseSQLiteDatabase d, Task t) {
    d.db.beginTransaction();
    return null;
  }

  static Object runSetTransactionSuccessful(ParseSQLiteDatabase d, Task t) {
    d.db.setTransactionSuccessful();
    return null;
  }

  static Object runEndTransaction(ParseSQLiteDatabase d, Task t) {
    d.db.endTransaction();
    return null;
  }

  static Object runClose(ParseSQLiteDatabase d, Task t) {
    d.db.close();
    return null;
  }

  static Object runQuery(ParseSQLiteDatabase d, Task t) { return t.getResult(); }
  static Object runInsert(ParseSQLiteDatabase d, Task t) { return t.getResult(); }
  static Object runUpdate(ParseSQLiteDatabase d, Task t) { return t.getResult(); }

  /** Query: table, columns, selection, selection arguments. */
  static Object e(ParseSQLiteDatabase d, String table, String[] columns, String selection, String[] args, Task t) {
    return d.db.query(table, columns, selection, args, null, null, null);
  }

  /** Insert or throw. */
  static Object h(ParseSQLiteDatabase d, String table, ContentValues values, Task t) {
    return d.db.insertOrThrow(table, null, values);
  }

  /** Insert with a conflict algorithm. */
  static Object s(ParseSQLiteDatabase d, String table, ContentValues values, int conflict, Task t) {
    return d.db.insertWithOnConflict(table, null, values, conflict);
  }

  /** Update: table, values, where clause, where arguments. */
  static Object i(ParseSQLiteDatabase d, String table, ContentValues values, String where, String[] args, Task t) {
    return d.db.update(table, values, where, args);
  }

  /** Delete: table, where clause, where arguments. */
  static Object b(ParseSQLiteDatabase d, String table, String where, String[] args, Task t) {
    return d.db.delete(table, where, args);
  }

  /** Raw query: SQL and its arguments. */
  static Object r(ParseSQLiteDatabase d, String sql, String[] args, Task t) {
    return d.db.rawQuery(sql, args);
  }

  static Object afterOpen(Task t) { return t.getResult(); }
  static Object afterBeginTransaction(Task t) { return t.getResult(); }
  static Object afterSetTransactionSuccessful(Task t) { return t.getResult(); }
  static Object afterEndTransaction(Task t) { return t.getResult(); }
  static Object afterClose(Task t) { return t.getResult(); }
  static Object afterQuery(Task t) { return t.getResult(); }
  static Object afterInsertWithOnConflict(Task t) { return t.getResult(); }
  static Object afterInsertOrThrow(Task t) { return t.getResult(); }
  static Object afterUpdate(Task t) { return t.getResult(); }
  static Object afterDelete(Task t) { return t.getResult(); }
  static Object afterRawQuery(Task t) { return t.getResult(); }
  static Object afterReadOnlyCheck(Task t) { return t.getResult(); }
}
