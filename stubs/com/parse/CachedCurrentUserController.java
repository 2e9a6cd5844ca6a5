// Stand-in for the Parse SDK class com.parse.CachedCurrentUserController: the static steps its
// dispatchers call; each hands the task's result on.
package com.parse;

import com.parse.boltsinternal.Task;

/**
 * Each step ignores every argument but the task and returns the task's result unchanged.
 */
public class CachedCurrentUserController {
  static Object afterCurrentUserTask(Task t) { return t.getResult(); }
  static Object a(CachedCurrentUserController c, ParseUser user, Task t) { return t.getResult(); }
  static Object b(CachedCurrentUserController c, ParseUser user, Task t) { return t.getResult(); }
  static Object c(CachedCurrentUserController c, ParseUser user, Task t) { return t.getResult(); }
  static Object e(CachedCurrentUserController c, ParseUser user, Task t) { return t.getResult(); }
  static Object f(ParseUser user, Task t) { return t.getResult(); }
  static Object g(CachedCurrentUserController c, boolean flag, Task t) { return t.getResult(); }
  static Object h(CachedCurrentUserController c, boolean flag, Task t) { return t.getResult(); }
  static Object i(CachedCurrentUserController c, boolean flag, Task t) { return t.getResult(); }
}
