/*
 * Defines a bottom bar with a custom content view whose callback grows that view vertically in and
 * shrinks it out.
 */
package welbemex.kurogo.content

import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.ContentViewCallback

class ScaleSnackbar(parent: ViewGroup, contentView: View, contentViewCallback: ScaleAnimationCallback):
    BaseTransientBottomBar<ScaleSnackbar>(parent, contentView, contentViewCallback) {

    class ScaleAnimationCallback(private val view: View): ContentViewCallback {
        override fun animateContentIn(delay: Int, duration: Int) {
            // Both animations ignore the delay and duration passed in. In resets the scale to 0
            // and grows over 180 ms after 70 ms, while out shrinks from 1 with no delay.
            view.scaleY = 0.0f
            view.animate()
                .scaleY(1f)
                .setDuration(180)
                .startDelay = 70
        }

        override fun animateContentOut(delay: Int, duration: Int) {
            view.scaleY = 1.0f
            view.animate()
                .scaleY(0f)
                .setDuration(180)
                .startDelay = 0
        }
    }

    companion object
}
