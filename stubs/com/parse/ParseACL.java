// Stand-in for the Parse SDK class com.parse.ParseACL (used only as a type here).
package com.parse;

public class ParseACL {}
