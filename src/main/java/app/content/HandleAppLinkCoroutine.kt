/*
 * Resolves a link to an index, updates that item, then publishes the index so observers see the
 * updated item.
 */
package app.content

import urls.KgoUrl

suspend fun AppLinkHandler.handleAppLinkCoroutine(kgoUrl: KgoUrl, request: ContentRequest) {
    val index = resolve(kgoUrl)
    itemUpdater.update(index, request)
    indexPublisher.publish(index)
}
