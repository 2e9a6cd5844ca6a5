/*
 * Comparator that orders either locks or files by handing both arguments to a static compare
 * method. It keeps one shared instance per kind, so callers need not build their own.
 */
package com.parse;

import java.io.File;
import java.util.Comparator;
import java.util.concurrent.locks.Lock;

public final class LockOrFileComparator implements Comparator {

  public static final LockOrFileComparator lockComparator = new LockOrFileComparator(0);

  public static final LockOrFileComparator fileComparator = new LockOrFileComparator(1);

  public final int kind;

  public LockOrFileComparator(int kind) {
    this.kind = kind;
  }

  @Override
  public int compare(Object o1, Object o2) {
    // Arguments must match the kind of the instance; an argument of the wrong type fails the cast
    // with ClassCastException.
    switch (kind) {
      case 0:
        return LockSet.compareLocks((Lock) o1, (Lock) o2);
      case 1:
      default:
        return ParseKeyValueCache.compareFiles((File) o1, (File) o2);
    }
  }
}
