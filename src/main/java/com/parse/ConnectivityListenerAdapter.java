/*
 * Routes connectivity-change callbacks to one of two eventually queues, picked by the integer kind
 * fixed at construction, so one listener class can serve both queue types.
 */
package com.parse;

import android.content.Context;
import android.content.Intent;

public final class ConnectivityListenerAdapter implements ConnectivityNotifier.ConnectivityListener {

  public final int kind;
  /**
   * Declared as Object so that either queue type fits here, and the cast in the callback must
   * match kind.
   */
  public final Object queue;

  public ConnectivityListenerAdapter(ParseEventuallyQueue queue, int kind) {
    this.kind = kind;
    this.queue = queue;
  }

  @Override
  public void networkConnectivityStatusChanged(Context context, Intent intent) {
    switch (kind) {
      case 0:
        // Only kind 0 reaches the command cache; every other value goes to the pinning queue.
        ParseCommandCache.onConnectivityChanged((ParseCommandCache) queue, context, intent);
        break;
      case 1:
      default:
        ParsePinningEventuallyQueue.onConnectivityChanged((ParsePinningEventuallyQueue) queue, context, intent);
    }
  }
}
