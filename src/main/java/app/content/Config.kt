/*
 * Pairs a required root link with an optional additional link.
 */
package app.content

import urls.KgoUrl

data class Config(val rootKgoUrl: KgoUrl, val additionalKgoUrl: KgoUrl?)
