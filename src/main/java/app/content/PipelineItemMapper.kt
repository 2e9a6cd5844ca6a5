/*
 * Matches requests by equality against the request a pipeline first loaded.
 */
package app.content

class PipelineItemMapper(private val request: ContentRequest) {
    fun matches(value: ContentRequest): Boolean = value == request
}
