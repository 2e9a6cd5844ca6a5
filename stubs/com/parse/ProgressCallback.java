// Stand-in for the Parse SDK interface com.parse.ProgressCallback: told the percentage done.
package com.parse;

public interface ProgressCallback {
  void done(Integer percentDone);
}
