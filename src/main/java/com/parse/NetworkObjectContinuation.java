/*
 * Continuation that keeps a controller, an object state and a decoder. Once the preceding task
 * completes, it passes them with that task to the fetch result handler for kind 0, or to the save
 * result handler for any other kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class NetworkObjectContinuation implements Continuation {

  public final int kind;
  public final NetworkObjectController controller;
  public final ParseObject.State state;
  public final ParseDecoder decoder;

  public NetworkObjectContinuation(NetworkObjectController controller, ParseObject.State state,
                                   ParseDecoder decoder, int kind) {
    this.kind = kind;
    this.controller = controller;
    this.state = state;
    this.decoder = decoder;
  }

  @Override
  public Object then(Task task) {
    // Kind is fixed at construction, so one instance always runs the same handler.
    switch (kind) {
      case 0:
        return NetworkObjectController.handleFetchResult(controller, state, decoder, task);
      case 1:
      default:
        return NetworkObjectController.handleSaveResult(controller, state, decoder, task);
    }
  }
}
