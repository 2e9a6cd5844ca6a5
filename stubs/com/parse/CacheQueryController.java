// Stand-in for the Parse SDK class com.parse.CacheQueryController: the static steps its
// dispatchers call.
package com.parse;

import com.parse.boltsinternal.Task;

public class CacheQueryController {
  interface CommandDelegate {}

  static Object a(CacheQueryController controller, String key, ParseQuery.State state) { return null; }
  static Object b(CommandDelegate delegate, Task t) { return t.getResult(); }
  static Object c(CommandDelegate delegate, Task t) { return t.getResult(); }
}
