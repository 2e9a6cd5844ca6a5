// Stand-in for the Parse SDK class com.parse.ParseEventuallyQueue: the base of the two queues,
// holding whether the network is connected.
package com.parse;

import android.content.Intent;
import android.net.ConnectivityManager;

public abstract class ParseEventuallyQueue {
  volatile boolean connected = true;

  public boolean isConnected() { return connected; }

  static void setConnectedFrom(ParseEventuallyQueue queue, Intent intent) {
    queue.connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
  }
}
