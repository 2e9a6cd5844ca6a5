/*
 * Callable that, for kind 0, reads the file-backed object store's file and, for any other kind,
 * deletes it, returning whatever the static method returns.
 */
package com.parse;

import java.util.concurrent.Callable;

public final class StoreCallable implements Callable {

  public final int kind;
  public final FileObjectStore store;

  public StoreCallable(FileObjectStore store, int kind) {
    this.kind = kind;
    this.store = store;
  }

  @Override
  public Object call() {
    switch (kind) {
      case 0:
        return FileObjectStore.readFromFile(store);
      case 1:
      default:
        return FileObjectStore.deleteFile(store);
    }
  }
}
