// Stand-in for the Parse SDK class com.parse.ParseFileController: the static steps its
// dispatchers call; each hands the task's result on.
package com.parse;

import com.parse.boltsinternal.Task;

import java.io.File;

public class ParseFileController {
  static Object a(ParseFileController c, ParseFile.State state, File file, Task t) { return t.getResult(); }
  static Object b(ParseFileController c, ParseFile.State state, byte[] data, Task t) { return t.getResult(); }
}
