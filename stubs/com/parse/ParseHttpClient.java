// Stand-in for the Parse SDK class com.parse.ParseHttpClient (used only as a type here).
package com.parse;

public class ParseHttpClient {}
