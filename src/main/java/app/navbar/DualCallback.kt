/*
 * first() runs onBackSwipe and second() runs onTab; a null lambda makes that call do nothing.
 */
package app.navbar

class DualCallback(private val onTab: (() -> Unit)?, private val onBackSwipe: (() -> Unit)?) :
	GestureHandler.CallbackListener {
	override fun first() {
		onBackSwipe?.invoke()
	}

	override fun second() {
		onTab?.invoke()
	}
}
