// Stand-in for the Parse SDK class com.parse.Parse: keeps the context it was initialised with.
package com.parse;

import android.content.Context;

import com.parse.boltsinternal.Task;

public class Parse {
  static Context applicationContext;

  static Object initializeWithContext(Context context) {
    applicationContext = context;
    return null;
  }

  static Object afterInitialize(Task t) { return t.getResult(); }
}
