package app.content

/**
 * Intercepts the POST requests a page's JavaScript makes; held beside the content request handler.
 */
interface JavaScriptPostInterceptHelper
