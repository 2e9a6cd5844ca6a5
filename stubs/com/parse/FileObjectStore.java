// Stand-in for the Parse SDK class com.parse.FileObjectStore: keeps the stored object in memory
// in place of the file.
package com.parse;

public class FileObjectStore implements ParseObjectStore {
  ParseObject stored;

  static Object writeToFile(FileObjectStore store, ParseObject object) {
    store.stored = object;
    return null;
  }

  static Object readFromFile(FileObjectStore store) { return store.stored; }

  static Object deleteFile(FileObjectStore store) {
    boolean existed = store.stored != null;
    store.stored = null;
    return existed;
  }
}
