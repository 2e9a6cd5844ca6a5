package app.base

/** A view model shown through a data-bound layout. */
open class BaseViewModel(val layout: Int)
