/*
 * Callable that runs one of four static actions on a single captured value, chosen by kind, and
 * the value's runtime type must fit the cast for that kind.
 */
package com.parse;

import android.content.Context;

import com.parse.boltsinternal.Capture;

import java.util.concurrent.Callable;

public final class MultiCallable implements Callable {

  public final int kind;
  /**
   * Untyped, so it can hold an AuthenticationCallback, a controller, a Context or a Capture.
   */
  public final Object value;

  public MultiCallable(Object value, int kind) {
    this.kind = kind;
    this.value = value;
  }

  @Override
  public Object call() {
    switch (kind) {
      case 0:
        return ParseAuthenticationManager.deauthenticate((AuthenticationCallback) value);
      case 1:
        return ParseCurrentConfigController.readConfig((ParseCurrentConfigController) value);
      case 3:
        return Parse.initializeWithContext((Context) value);
      // Kind 2 and any unlisted kind, such as 4, read the capture.
      case 2:
      default:
        return ParseObject.readCapture((Capture) value);
    }
  }
}
