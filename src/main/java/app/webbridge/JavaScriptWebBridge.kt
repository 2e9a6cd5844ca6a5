package app.webbridge

/**
 * An object a page's JavaScript can call, added to the web view under [bridgeName].
 */
interface JavaScriptWebBridge {
    val bridgeName: String
}
