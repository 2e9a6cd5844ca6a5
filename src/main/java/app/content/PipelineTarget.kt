package app.content

import app.content.pipeline.Pipeline

/**
 * A set of pipelines to publish as tabs, with the index to select.
 */
class PipelineTarget(val pipelines: List<Pipeline>, val index: Int)
