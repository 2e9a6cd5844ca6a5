// Stand-in for the Parse SDK class com.parse.ParseKeyValueCache: orders cache files oldest
// first (by last modification, then name).
package com.parse;

import java.io.File;

public class ParseKeyValueCache {
  static int compareFiles(File first, File second) {
    int byAge = Long.compare(first.lastModified(), second.lastModified());
    return byAge != 0 ? byAge : first.getName().compareTo(second.getName());
  }
}
