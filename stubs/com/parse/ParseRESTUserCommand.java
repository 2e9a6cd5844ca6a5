// Stand-in for the Parse SDK class com.parse.ParseRESTUserCommand (used only as a type here).
package com.parse;

public class ParseRESTUserCommand extends ParseRESTCommand {}
