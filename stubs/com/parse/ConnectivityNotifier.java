// Stand-in for the Parse SDK class com.parse.ConnectivityNotifier: only its listener type.
package com.parse;

import android.content.Context;
import android.content.Intent;

public class ConnectivityNotifier {
  public interface ConnectivityListener {
    void networkConnectivityStatusChanged(Context context, Intent intent);
  }
}
