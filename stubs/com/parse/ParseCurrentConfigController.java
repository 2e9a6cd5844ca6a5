// Stand-in for the Parse SDK class com.parse.ParseCurrentConfigController: holds the current
// config.
package com.parse;

public class ParseCurrentConfigController {
  Object currentConfig;

  static Object readConfig(ParseCurrentConfigController controller) { return controller.currentConfig; }
}
