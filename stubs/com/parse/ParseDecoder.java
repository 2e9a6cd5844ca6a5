// Stand-in for the Parse SDK class com.parse.ParseDecoder (used only as a type here).
package com.parse;

public class ParseDecoder {}
