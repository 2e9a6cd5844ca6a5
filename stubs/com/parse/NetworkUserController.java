// Stand-in for the Parse SDK class com.parse.NetworkUserController: the static steps its
// dispatchers call; each hands the task's result on.
package com.parse;

import com.parse.boltsinternal.Task;

public class NetworkUserController {
  static Object afterUserCommand(NetworkUserController c, ParseRESTUserCommand command, Task t) { return t.getResult(); }
  static Object afterUserRequest(NetworkUserController c, Task t) { return t.getResult(); }
}
