/*
 * Inflates the connectivity view model's layout and binds the view model to it. The caller gets
 * the root view to use as the offline snackbar's content.
 */
package welbemex.kurogo.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import app.content.ConnectivityMessageViewModel
import com.blackboard.mosaic.acuau.BR

/** Builds the offline snackbar's content: the connectivity_snackbar layout bound to its view model. */
object SnackbarInitializer {
    fun init(rootView: ViewGroup, viewModel: ConnectivityMessageViewModel): View {
        // attachToParent is false, so the view gets rootView's layout params but is left for the
        // caller to add.
        val binding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(rootView.context), viewModel.layout, rootView, false)
        binding.setVariable(BR.viewModel, viewModel)
        // Stays null when the context is not a LifecycleOwner. LiveData in the layout then is not
        // observed.
        binding.lifecycleOwner = rootView.context as? LifecycleOwner
        return binding.root
    }
}
