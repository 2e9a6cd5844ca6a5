/*
 * Abstract base whose open label property subclasses may override.
 */
package app.auth

abstract class LabeledValue(open val label: String)
