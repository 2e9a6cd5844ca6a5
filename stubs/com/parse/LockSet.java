// Stand-in for the Parse SDK class com.parse.LockSet: orders locks by when each was first seen,
// so every caller takes a set of locks in the same order.
package com.parse;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

public class LockSet {
  private static final Map<Lock, Long> order = new WeakHashMap<>();
  private static long next;

  static synchronized int compareLocks(Lock first, Lock second) {
    return Long.compare(orderOf(first), orderOf(second));
  }

  private static long orderOf(Lock lock) {
    Long n = order.get(lock);
    if (n == null) order.put(lock, n = next++);
    return n;
  }
}
