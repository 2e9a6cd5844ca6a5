/*
 * Continuation with one untyped target and a kind that selects one of nine static steps. When the
 * preceding task finishes, the step receives the target, cast for that kind, and the task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import org.json.JSONObject;

public final class ObjectTaskContinuation implements Continuation {
  public final int kind;
  /**
   * Its runtime type must match the cast in the chosen case; for example, kind 2 needs a String
   * and kind 3 needs a JSONObject.
   */
  public final Object target;

  public ObjectTaskContinuation(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public Object then(Task task) {
    switch (this.kind) {
      case 0:
        return EventuallyPin.afterPinUpdated((EventuallyPin) target, task);
      case 1:
        return NetworkUserController.afterUserRequest((NetworkUserController) target, task);
      case 2:
        return OfflineStore.continueWithUuid((String) target, task);
      case 3:
        return OfflineStore.OfflineEncoder.returnJson((JSONObject) target, task);
      case 4:
        return OfflineStore.OfflineEncoder.afterEncode((OfflineStore.OfflineEncoder) target, task);
      case 5:
        return ParseRequest.afterExecute((ParseRequest) target, task);
      case 6:
        return ParseUser.continueWithState((ParseUser.State) target, task);
      case 7:
        return ParseFile.afterSave((ParseFile) target, task);
      case 8:
      // Kind 8 and any unlisted value go to the installation step.
      default:
        return ParseInstallation.afterInstallationUpdate((ParseInstallation) target, task);
    }
  }
}
