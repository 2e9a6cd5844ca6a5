// Stand-in for the Parse SDK class com.parse.NetworkObjectController: the static steps its
// dispatchers call; each hands the task's result on.
package com.parse;

import com.parse.boltsinternal.Task;

public class NetworkObjectController {
  static Object handleFetchResult(NetworkObjectController c, ParseObject.State s, ParseDecoder d, Task t) { return t.getResult(); }
  static Object handleSaveResult(NetworkObjectController c, ParseObject.State s, ParseDecoder d, Task t) { return t.getResult(); }
}
