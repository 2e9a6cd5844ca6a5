// Stand-in for the Parse SDK class com.parse.ParseRESTCommand (used only as a type here).
package com.parse;

public class ParseRESTCommand {}
