// Stand-in for the Parse SDK class com.parse.ParseInstallation: the static steps its dispatchers
// call; each hands the task's result on.
package com.parse;

import com.parse.boltsinternal.Task;

public class ParseInstallation {
  static Object P(ParseInstallation i, String name, Task other, Task t) { return t.getResult(); }
  static Object afterInstallationUpdate(ParseInstallation i, Task t) { return t.getResult(); }
}
