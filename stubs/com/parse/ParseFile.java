// Stand-in for the Parse SDK class com.parse.ParseFile: the static steps its dispatchers call.
package com.parse;

import com.parse.boltsinternal.Task;

public class ParseFile {
  static class State {}

  static Object afterSave(ParseFile file, Task t) { return t.getResult(); }

  static Object reportProgress(ProgressCallback callback, Integer percentDone) {
    callback.done(percentDone);
    return null;
  }
}
