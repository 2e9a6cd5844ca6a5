// Stand-in for the Parse SDK class com.parse.ParseAuthenticationManager: hands auth data to the
// provider's callback.
package com.parse;

import java.util.Map;

public class ParseAuthenticationManager {
  static Object restoreAuthentication(AuthenticationCallback callback, Map authData) { return callback.onRestore(authData); }
  static Object deauthenticate(AuthenticationCallback callback) { return callback.onRestore(null); }
}
