// Stand-in for the Parse SDK class com.parse.EventuallyPin: the static steps its dispatchers call.
package com.parse;

import com.parse.boltsinternal.Task;

import java.util.List;

public class EventuallyPin {
  static Object afterPinTask(Task t) { return t.getResult(); }
  static Object afterPinUpdated(EventuallyPin pin, Task t) { return pin; }
  static Object afterPinsFound(List pins, Task t) { return pins; }
}
