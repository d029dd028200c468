/*
 * Lays out the popup header as one row: a title column at the start, a weighted spacer and an
 * icon-only close button. The title column begins with a spacer as tall as the close button shift,
 * so the title sits below the top-aligned button. Clicking the button hands onClose to
 * DismissPopupAction.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.Analytics
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.icons.IconKeys
import noria.impl.RTclosure
import noria.model.CommonTrigger

/** Header row of the popup: the title column, a flexible gap and the close button aligned to the top end. */
internal class ActionRowBody(private val columnScope: ColumnScope,
                             private val closeButtonShift: Dp,
                             private val title: String,
                             private val boxScope: BoxScope,
                             private val onClose: () -> Unit) : Function1<RowScope, Unit> {
  override fun invoke(row: RowScope) {
    // The align modifier comes from the enclosing column scope, not the row, so this places the
    // whole row's title at the column's start.
    row.Column(modifier = with(columnScope) { Modifier.align(Alignment.Start) },
               content = RTclosure(arrayOf<Any?>(closeButtonShift, title), TitleColumnBody(closeButtonShift, title)))
    // Weight 1f makes the spacer take all leftover width, which pushes the close button to the
    // row's end.
    row.Spacer(with(row) { Modifier.weight(1f) })
    // Top-end alignment comes from the outer box scope, and content is null, so only the close
    // icon shows.
    row.Button(modifier = with(boxScope) { Modifier.align(Alignment.TopEnd) },
               onClick = RTclosure(arrayOf<Any?>(onClose), DismissPopupAction(onClose)),
               icon = IconKeys.close,
               style = row.ghostButtonStyle(),
               analyticsMetadata = Analytics.Metadata(Analytics.ComponentType.Button, CommonTrigger.Cancel), content = null)
  }
}
