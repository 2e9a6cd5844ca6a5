// Stand-in for the Parse SDK interface com.parse.AuthenticationCallback: told the auth data to
// restore (null to log out).
package com.parse;

import java.util.Map;

public interface AuthenticationCallback {
  boolean onRestore(Map<String, String> authData);
}
