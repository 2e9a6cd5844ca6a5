// Stand-in for the Parse SDK class com.parse.ParseOperationSet (used only as a type here; the
// dispatchers hold it in a Serializable field).
package com.parse;

import java.io.Serializable;

public class ParseOperationSet implements Serializable {}
