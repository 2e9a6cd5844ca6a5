// Stand-in for the Parse SDK class com.parse.CachedCurrentInstallationController: the static
// steps its dispatchers call; each hands the task's result on.
package com.parse;

import com.parse.boltsinternal.Task;

public class CachedCurrentInstallationController {
  static Object a(CachedCurrentInstallationController c, ParseInstallation i, Task t) { return t.getResult(); }
  static Object b(CachedCurrentInstallationController c, ParseInstallation i, Task t) { return t.getResult(); }
  static Object c(CachedCurrentInstallationController c, ParseInstallation i, Task t) { return t.getResult(); }
}
