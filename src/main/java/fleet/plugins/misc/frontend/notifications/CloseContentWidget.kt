package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.unit.Dp

/** The popup's column: the title with a close button shifted by [buttonShift] towards the corner, then [body]. */
internal fun ColumnScope.closeContentWidget(text: String, closeCallback: () -> Unit, buttonShift: Dp, boxScope: BoxScope, body: ColumnScope.() -> Unit) {
  // PopupColumnBody is built from the arguments and applied at once to this column scope.
  PopupColumnBody(buttonShift, text, closeCallback, body, boxScope)(this)
}
