/*
 * Continuation that hands a single parse object and the completed task to one of six static steps,
 * chosen by kind: one in the offline object store, one in the offline store and four in
 * ParseObject.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseObjectContinuation implements Continuation {

  public final int kind;
  public final ParseObject object;

  public ParseObjectContinuation(ParseObject object, int kind) {
    this.kind = kind;
    this.object = object;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineObjectStore.returnObject(object, task);
      case 1:
        return OfflineStore.afterObjectFetched(object, task);
      case 2:
        return ParseObject.afterFetch(object, task);
      case 3:
        return ParseObject.afterSaveTask(object, task);
      case 4:
        return ParseObject.afterDeleteTask(object, task);
      case 5:
      default:
        // Kind 5 and any unlisted value take the refresh step.
        return ParseObject.afterRefresh(object, task);
    }
  }
}
