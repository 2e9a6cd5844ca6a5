package app.content

import app.content.viewmodel.ContentViewModel
import com.blackboard.mosaic.acuau.R

/**
 * A pipeline's tab: shows the content its requests put into it.
 */
class PipelineViewModel : ContentViewModel(R.layout.content_view_model)
