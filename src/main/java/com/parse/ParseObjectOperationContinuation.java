/*
 * Continuation that pairs an object with its operation set. Kinds 0 and 1 pick the save and
 * save-eventually result handlers, and any other kind falls out of the switch to applying the
 * operations.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ParseObjectOperationContinuation implements Continuation {

  public final int kind;
  public final ParseObject object;
  public final ParseOperationSet operationSet;

  public ParseObjectOperationContinuation(ParseObject object, ParseOperationSet operationSet, int kind) {
    this.kind = kind;
    this.object = object;
    this.operationSet = operationSet;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return ParseObject.handleSaveResult(object, operationSet, task);
      case 1:
        return ParseObject.handleSaveEventuallyResult(object, operationSet, task);
    }
    // Reached for every kind other than 0 and 1, for example kind 2.
    return ParseObject.applyOperations(object, operationSet, task);
  }
}
