// Stand-in for the Parse SDK class com.parse.OfflineQueryLogic: the value comparisons of offline
// queries and the static steps its dispatchers call.
package com.parse;

import com.parse.boltsinternal.Task;

import java.util.Objects;

import org.json.JSONArray;

/**
 * The ordering matchers take their answer from compare and return false when it gives null.
 * Equality compares numbers by value, so 1 matches 1.0, and uses Objects.equals for other values.
 * The Task steps return the task's result untouched.
 */
public class OfflineQueryLogic {
  interface Decider {
    boolean matches(Object object, Object constraint);
  }

  abstract static class ConstraintMatcher {}

  abstract static class SubQueryMatcher {
    static Object matchObject(SubQueryMatcher matcher, ParseObject object, Task t) { return t.getResult(); }
  }

  /** Numbers compare by value, other values of one Comparable class by compareTo; else null. */
  private static Integer compare(Object value, Object constraint) {
    if (value instanceof Number && constraint instanceof Number) {
      return Double.compare(((Number) value).doubleValue(), ((Number) constraint).doubleValue());
    }
    if (value instanceof Comparable && constraint != null && value.getClass() == constraint.getClass()) {
      return ((Comparable) value).compareTo(constraint);
    }
    // Unlike the SDK, which throws on values it cannot compare, this stub gives null here, so
    // every ordering matcher returns false for such values.
    return null;
  }

  static boolean matchesEqualTo(Object value, Object constraint) {
    Integer c = value instanceof Number ? compare(value, constraint) : null;
    return c != null ? c == 0 : Objects.equals(value, constraint);
  }

  static boolean matchesLessThan(Object value, Object constraint) {
    Integer c = compare(value, constraint);
    return c != null && c < 0;
  }

  static boolean matchesLessThanOrEqualTo(Object value, Object constraint) {
    Integer c = compare(value, constraint);
    return c != null && c <= 0;
  }

  static boolean matchesGreaterThan(Object value, Object constraint) {
    Integer c = compare(value, constraint);
    return c != null && c > 0;
  }

  static boolean matchesGreaterThanOrEqualTo(Object value, Object constraint) {
    Integer c = compare(value, constraint);
    return c != null && c >= 0;
  }

  static Object matchesSubQueryKey(Object value, String key, Task t) { return t.getResult(); }
  static Object fetchIncludeArrayItem(OfflineStore s, JSONArray a, int index, String path, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object fetchIncludeEach(Object value, OfflineStore s, ParseSQLiteDatabase db, String path, Task t) { return t.getResult(); }
  static Object fetchIncludePath(OfflineStore s, String path, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object fetchIncludeValue(OfflineStore s, Object value, String path, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object fetchIncludeWithKey(OfflineStore s, ParseObject o, String key, ParseSQLiteDatabase db, Task t) { return t.getResult(); }
  static Object step2(Task t) { return t.getResult(); }
  static Object step4(Task t) { return t.getResult(); }
}
