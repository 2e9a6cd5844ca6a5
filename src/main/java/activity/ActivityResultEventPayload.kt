package activity

import android.content.Intent
import androidx.annotation.VisibleForTesting

/**
 * Internal payload object used to handle activity result events.
 */
@VisibleForTesting
data class ActivityResultEventPayload(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
)
