// Stand-in for the Parse SDK class com.parse.ParseUser: the static steps its dispatchers call.
package com.parse;

import com.parse.boltsinternal.Task;

import java.util.Map;

/**
 * Every step returns the task's result, except the continue ones, which return the task, token or
 * state they were given.
 */
public class ParseUser {
  static class State {}

  static Object O(ParseUser u, ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object Q(ParseUser u, ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object S(ParseUser u, ParseOperationSet ops, Task t) { return t.getResult(); }
  static Object P(ParseUser u, Task t) { return t.getResult(); }
  static Object T(ParseUser u, Task t) { return t.getResult(); }
  static Object U(ParseUser u, ParseOperationSet ops, String name, Task t) { return t.getResult(); }
  static Object V(ParseUser u, ParseUser other, String first, String second, Map map, Task t) { return t.getResult(); }
  static Object afterUserTask(Task t) { return t.getResult(); }
  static Object continueAfterUserTask(ParseUser u, Task userTask, Task t) { return userTask; }
  static Object continueWithSessionToken(ParseUser u, String sessionToken, Task t) { return sessionToken; }
  static Object continueWithState(State state, Task t) { return state; }
}
