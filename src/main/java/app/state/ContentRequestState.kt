package app.state

/**
 * The state of a content request: its status, and the title and URL known so far.
 */
data class ContentRequestState(val status: StateStatus, val title: String? = null, val url: String? = null)

enum class StateStatus { Pending, Ready }

/**
 * The settings content is shown with.
 */
data class ContentSettings(val enabled: Boolean? = null)
