/*
 * Continuation that binds an offline store and a parse object to one of ten static steps, chosen
 * by kind and run with the completed task. Six of the steps belong to the store and four to the
 * object.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineStoreObjectContinuation implements Continuation {

  public final int kind;
  public final OfflineStore store;
  public final ParseObject object;


  public OfflineStoreObjectContinuation(OfflineStore store, ParseObject object, int kind) {
    this.kind = kind;
    this.store = store;
    this.object = object;
  }

  /**
   * Sets the same fields as the first constructor with the parameters swapped. Parameter order has
   * no effect on dispatch, because kind is passed explicitly.
   */
  public OfflineStoreObjectContinuation(ParseObject object, OfflineStore store, int kind) {
    this.kind = kind;
    this.object = object;
    this.store = store;
  }

  @Override
  public Object then(Task task) {
    switch (kind) {
      case 0:
        return OfflineStore.afterSaveLocally(store, object, task);
      case 1:
        return OfflineStore.afterFetchLocally(store, object, task);
      case 2:
        return OfflineStore.afterDeleteLocally(store, object, task);
      case 3:
        return OfflineStore.afterPin(store, object, task);
      case 4:
        return OfflineStore.afterUnpin(store, object, task);
      case 5:
        return OfflineStore.afterUpdateObjectData(store, object, task);
      case 6:
        // From here on the object comes first in the call, which is the order the object-side
        // steps take.
        return ParseObject.pinToStore(object, store, task);
      case 7:
        return ParseObject.unpinFromStore(object, store, task);
      case 8:
        return ParseObject.updateInStore(object, store, task);
      case 9:
      default:
        return ParseObject.fetchFromStore(object, store, task);
    }
  }
}
