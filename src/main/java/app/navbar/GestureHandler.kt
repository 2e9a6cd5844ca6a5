package app.navbar

/**
 * Gestures on the navigation bar.
 */
interface GestureHandler {
	/**
	 * Told of the two outcomes of a gesture or request: first, then second.
	 */
	interface CallbackListener {
		fun first()

		fun second()
	}
}
