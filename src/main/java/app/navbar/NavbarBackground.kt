package app.navbar

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import app.site.SiteInfo
import urls.KgoUrl
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import kotlinx.coroutines.CompletableDeferred

object NavbarBackground {

	private class BitmapTarget(private val deferred: CompletableDeferred<Bitmap>) : Target {
		override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
			deferred.complete(bitmap)
		}

		override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
			// Ends the waiting load: a failed image shows no background.
			deferred.cancel()
		}

		override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
		}
	}

	private var loadingTarget: Target? = null

	val currentSite = MutableLiveData<SiteInfo>()

	val showingSiteHome = MutableLiveData(false)
	val backgroundConfig = MutableLiveData<KgoUrl?>()
	/**
	 * Each new config starts a fresh load; a null config emits nothing.
	 */
	val backgroundImage = backgroundConfig.switchMap { conf ->
		liveData {
			conf?.let { bgConf ->
				val deferred = CompletableDeferred<Bitmap>()
				// Picasso holds its target weakly: this one is kept until the next config.
				Picasso.get().load(bgConf.uri).into(BitmapTarget(deferred).also { loadingTarget = it })
				// Suspends until Picasso hands over the loaded bitmap, or ends if it fails.
				emit(deferred.await())
			}
		}
	}

	/**
	 * Holds the bitmap only while the site home is shown, and both sources are watched so either
	 * change updates it.
	 */
	val navbarBitmap = MediatorLiveData<Bitmap?>().apply {
		addSource(backgroundImage) { bm ->
			value = if (showingSiteHome.value == true) bm else null
		}
		addSource(showingSiteHome) { sh ->
			val bm = backgroundImage.value
			value = if (bm != null && sh) bm else null
		}
	}

	/**
	 * True when away from the site home or when no background is configured.
	 */
	private val showingNoBackground = MediatorLiveData<Boolean>().apply {
		addSource(showingSiteHome) {
			value = !it || backgroundConfig.value == null
		}
	}

}
