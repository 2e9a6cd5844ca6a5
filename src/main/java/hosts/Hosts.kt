package hosts

import android.net.Uri
import java.util.Locale

/**
 * The host as known hosts are kept: without scheme, port or path, lower case, without a trailing
 * dot.
 */
fun normalizeHost(host: String): String {
    val trimmed = host.trim()
    val name = if (trimmed.contains("://")) Uri.parse(trimmed).host ?: trimmed else trimmed.substringBefore('/').substringBefore(':')
    return name.lowercase(Locale.ROOT).removeSuffix(".")
}
