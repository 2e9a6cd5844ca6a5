// Stand-in for the Parse SDK class com.parse.http.ParseHttpRequest (used only as a type here).
package com.parse.http;

public class ParseHttpRequest {}
