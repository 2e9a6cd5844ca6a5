// Stand-in for the Parse SDK class com.parse.OfflineObjectStore: holds the current object; the
// static steps its dispatchers call.
package com.parse;

import com.parse.boltsinternal.Task;

public class OfflineObjectStore implements ParseObjectStore {
  ParseObject current;

  static Object afterGet(OfflineObjectStore store, Task t) { return t.getResult(); }
  static Object afterDelete(OfflineObjectStore store, Task t) { return t.getResult(); }
  static Object continueAfterTask(Task previous, Task t) { return previous; }
  static Object migrateFromStore(ParseObjectStore from, ParseObjectStore to, Task t) { return t.getResult(); }
  static Object returnObject(ParseObject object, Task t) { return object; }

  static Object setCurrentObject(OfflineObjectStore store, ParseObject object, Task t) {
    store.current = object;
    return null;
  }
}
