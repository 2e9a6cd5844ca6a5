package base

import activity.OfflineState
import androidx.appcompat.app.AppCompatActivity

/** The base of the app's screens: an AppCompatActivity that can show offline content. */
open class ConnectionState : AppCompatActivity(), OfflineState
