/*
 * Continuation that passes an operation set and the completed task to the saved handler for kind
 * 0, or to the failed handler for any other kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseOperationSetContinuation implements Continuation {

  public final int kind;
  public final ParseOperationSet operationSet;

  public ParseOperationSetContinuation(ParseOperationSet operationSet, int kind) {
    this.kind = kind;
    this.operationSet = operationSet;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return ParseObject.afterOperationsSaved(operationSet, task);
      case 1:
      default:
        return ParseObject.afterOperationsFailed(operationSet, task);
    }
  }
}
