// Stand-in for the Parse SDK interface com.parse.ParseObjectStore (used only as a type here).
package com.parse;

public interface ParseObjectStore {}
