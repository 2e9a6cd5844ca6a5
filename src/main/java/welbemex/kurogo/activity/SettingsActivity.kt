package welbemex.kurogo.activity

import android.os.Bundle
import base.ConnectionState
import com.blackboard.mosaic.acuau.R
import welbemex.kurogo.fragment.SettingsFragment

class SettingsActivity : ConnectionState() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Puts a new SettingsFragment into settings_container, which the layout set above must
        // provide; a recreated activity keeps its restored one.
        if (savedInstanceState == null) supportFragmentManager
            .beginTransaction()
            .add(R.id.settings_container, SettingsFragment())
            .commit()
    }
}
