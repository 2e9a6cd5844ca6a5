package activity

import androidx.appcompat.app.AppCompatActivity

/** The base of the app's plain screens (such as the QR scanner): an AppCompatActivity. */
open class BaseActivity : AppCompatActivity()
