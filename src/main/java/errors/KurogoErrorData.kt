/*
 * Carries an error's code, title and message between screens. It writes the three fields to a
 * Parcel and reads them back through CREATOR in the same order.
 */
package errors

import android.os.Parcel
import android.os.Parcelable

/** The parcelable [KurogoError]. */
class KurogoErrorData(override val code: Int, override val title: String, override val message: String) : KurogoError {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(title)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KurogoError> = object : Parcelable.Creator<KurogoError> {
            // Reads in the order writeToParcel wrote: the int, then title, then message. A missing
            // string comes back as empty rather than null.
            override fun createFromParcel(source: Parcel): KurogoError =
                KurogoErrorData(source.readInt(), source.readString() ?: "", source.readString() ?: "")

            override fun newArray(size: Int): Array<KurogoError?> = arrayOfNulls(size)
        }
    }
}
