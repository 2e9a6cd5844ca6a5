/*
 * Callable that runs one of three static actions on two captured values: the file store's write
 * step with an object, authentication restore with a map, or file progress reporting.
 */
package com.parse;

import java.util.Map;
import java.util.concurrent.Callable;

public final class PairCallable implements Callable {

  public final int kind;
  public final Object first;
  public final Object second;

  public PairCallable(Object first, Object second, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public Object call() {
    switch (kind) {
      case 0:
        return FileObjectStore.writeToFile((FileObjectStore) first, (ParseObject) second);
      case 1:
        return ParseAuthenticationManager.restoreAuthentication((AuthenticationCallback) first, (Map) second);
      case 2:
      default:
        // Here second must be an Integer; kind 2 and every unlisted kind land on this branch.
        return ParseFile.reportProgress((ProgressCallback) first, (Integer) second);
    }
  }
}
