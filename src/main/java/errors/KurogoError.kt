package errors

import android.os.Parcelable

/** An error that can be handed between screens. */
interface KurogoError : Parcelable {
    val code: Int
    val title: String
    val message: String
}
