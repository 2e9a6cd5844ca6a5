// Stand-in for the Parse SDK class com.parse.boltsinternal.Capture: a value set in one step and
// read in a later one.
package com.parse.boltsinternal;

public class Capture<T> {
  private T value;

  public Capture() {}

  public Capture(T value) { this.value = value; }

  public T get() { return value; }

  public void set(T value) { this.value = value; }
}
