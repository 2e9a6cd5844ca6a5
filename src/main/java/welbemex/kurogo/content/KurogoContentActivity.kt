/*
 * Hosts the main content screen: it builds the shared dependencies from the application, binds the
 * screen layout to the screen view model, and passes each incoming intent's URL to the navigation
 * menu. Connectivity goes from the root view into the view model through ConnectionStateCollector.
 * The view model's connected LiveData then shows or hides an indefinite ScaleSnackbar. Activity
 * results go to the page state, permission results to PermissionHelper, and back presses to the
 * site config before the default handling.
 */
package welbemex.kurogo.content

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import base.ConnectionState
import com.blackboard.mosaic.acuau.BR
import com.blackboard.mosaic.acuau.R
import com.google.android.material.snackbar.BaseTransientBottomBar
import activity.ActivityResult
import welbemex.kurogo.content.AppModelInitializer
import welbemex.kurogo.content.SnackbarInitializer
import app.dependencies.EntryPointDependencies
import kotlinx.coroutines.launch
import welbemex.kurogo.application.KurogoApplication
import welbemex.kurogo.cookies.AppExitCookieCleanupService
import app.navbar.DualCallback
import permission.PermissionHelper
import app.auth.RequestParams
import routing.appUrlFromString
import routing.kgoUrl
import urls.KurogoUrl
import app.content.ConnectivityMessageViewModel
import app.content.ContentRequest

/*
    KurogoContentActivity handles delivered intents by loading the intent URL as content.
 */
class KurogoContentActivity : ConnectionState() {

    companion object

    /**
     * Built on first access of viewModel. The cast throws if the application object is not a
     * KurogoApplication.
     */
    private val appViewModel: EntryPointDependencies by lazy {
        val application = (application as KurogoApplication)
        AppModelInitializer.init(application)
    }

    private val layoutViewModel: ConnectivityMessageViewModel by lazy {
        viewModel.connectivityMessageViewModel
    }

    /**
     * Built only on the first show or dismiss from the connectivity observer, which runs after
     * setContentView, so the content root already holds the bound layout.
     */
    private val snackbar: ScaleSnackbar by lazy {
        val rootView = findViewById<ViewGroup>(android.R.id.content)!!
        val contentView = SnackbarInitializer.init(rootView, layoutViewModel)

        ScaleSnackbar(rootView,
            contentView,
            ScaleSnackbar.ScaleAnimationCallback(contentView)).apply {
            view.setPadding(0, 0, 0, 0)
            // Stays on screen until the observer dismisses it when the connection returns.
            duration = BaseTransientBottomBar.LENGTH_INDEFINITE
            setAnchorView(R.id.bottom_navigation)
        }
    }

    val viewModel: EntryPointDependencies
        get() = appViewModel

    fun handleIntent(intent: Intent?): Boolean {

        //if the intent is null then assume no handling will happen
        if (intent == null) {
            return false
        }

        // kgoUrl is tried first, and the "url" string extra is parsed only when kgoUrl yields
        // null. An intent with neither ends with a return of false.
        val url: KurogoUrl? = kgoUrl(intent) ?: intent.extras?.getString("url")
            ?.let { appUrlFromString(it) }

        return if (url != null) {
            val appMenu = viewModel.navigationMenu
            // A null urlString becomes an empty string in the request params.
            val request = ContentRequest(url, RequestParams(url.urlString() ?: ""))
            appMenu.processIntentComponents(url, request)

            true

        } else {
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each result is wrapped as ActivityResult and pushed into the shared page state after the
        // default handling.
        viewModel.pageState.update(ActivityResult(requestCode, resultCode, data))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request is made only on Android 13 or later when the permission is missing. Both
        // callbacks are null, so the outcome is not acted on here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !PermissionHelper.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
            PermissionHelper.requestPermission(this, Manifest.permission.POST_NOTIFICATIONS, DualCallback(null, null))
        }

        // Start the content view model; its setup only runs once.
        viewModel.multiContentViewModel.initialize()

        val screenViewModel = viewModel.screenViewModel
        val binding: ViewDataBinding = DataBindingUtil.setContentView(this, R.layout.screen_view_model)
        binding.setVariable(BR.viewModel, screenViewModel)
        binding.lifecycleOwner = this

        // Connected/disconnected → snackbar hide/show
        layoutViewModel.isConnectedLiveData.observe(this) { isNetworkConnected ->
            if (isNetworkConnected) {
                snackbar.dismiss()

            } else {
                snackbar.show()
            }
        }

        // Feed the root view's connectivity into the view model
        lifecycleScope.launch {
            // Runs in lifecycleScope, so collection stops when the activity is destroyed.
            ConnectionStateCollector(binding, this@KurogoContentActivity)()
        }

        // Handle the initial intent
        handleIntent(intent)
    }

    /**
     * Intents delivered to an existing instance are routed the same way as the first one. The
     * handled flag is ignored here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and grant results are passed on; the permission names are dropped.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // start the cleanup service if it is not running yet
        if (!AppExitCookieCleanupService.started) {
            // The service's own started flag guards the start, so each resume after the first does
            // nothing while it is set.
            startService(Intent(this, AppExitCookieCleanupService::class.java))
        }
    }

    override fun onBackPressed() {
        // A true result means the site config consumed the press; only false falls through to the
        // default behaviour.
        if (!viewModel.siteConfig.handleBackPressed()) {
            super.onBackPressed()
        }
    }
}
