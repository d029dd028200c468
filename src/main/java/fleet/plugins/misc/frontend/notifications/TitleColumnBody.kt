package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

/** Title column of the popup header row: a spacer as tall as the close button shift, then the title. */
internal class TitleColumnBody(private val closeButtonShift: Dp, private val title: String) : Function1<ColumnScope, Unit> {
  /**
   * The spacer pushes the title down by the same amount the close button is shifted, so the title
   * lines up with the button.
   */
  override fun invoke(columnScope: ColumnScope) {
    columnScope.Spacer(Modifier.height(closeButtonShift))
    columnScope.UiText(title, style = TextStyleKeys.header3)
  }
}
