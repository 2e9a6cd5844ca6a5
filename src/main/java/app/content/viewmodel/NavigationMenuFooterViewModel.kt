/*
 * Turns a navigation footer and its style into display values: the footer text parsed from HTML,
 * and a color chosen by whether a link is present.
 */
package app.content.viewmodel

import android.text.Html
import android.text.Spanned
import com.blackboard.mosaic.acuau.R
import app.navigation.NavigationFooter
import app.base.BaseViewModel
import urls.KgoUrl

internal class NavigationMenuFooterViewModel(
    params: FooterParams,
    val onItemSelected: (url: KgoUrl) -> Unit
) : BaseViewModel(R.layout.navigation_menu_footer_view_model) {

    val footer: NavigationFooter = params.footer
    private val footerStyle: FooterStyle = params.style

    /**
     * Null text stays null; compact mode separates block elements with single newlines.
     */
    val footerText: Spanned? = footer.text?.let { footerText ->
        Html.fromHtml(footerText, Html.FROM_HTML_MODE_COMPACT)
    }
    val hasLink = footer.link != null
    val textColor = if (hasLink) footerStyle.linkColor else footerStyle.textColor
}
