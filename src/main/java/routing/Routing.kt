package routing

import android.content.Intent
import links.KgoUrlCreator
import urls.KurogoUrl

/** The URL a VIEW intent opens, or null. */
fun kgoUrl(intent: Intent): KurogoUrl? =
    intent.takeIf { it.action == Intent.ACTION_VIEW }?.dataString?.let { KgoUrlCreator.create(it) }

/** The URL of a string such as the intent extra "url"; null when blank. */
fun appUrlFromString(url: String): KurogoUrl? = url.takeIf { it.isNotBlank() }?.let { KgoUrlCreator.create(it) }
