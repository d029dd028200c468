/*
 * Builds the popup's content column: the header row with the title and close button first, then a
 * column with the caller's body. The body column is padded at its end by the close button shift,
 * and BodyColumnBody puts a 16.dp gap before the body content.
 */
package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import noria.impl.RTclosure

/** Popup layout: the header row followed by the body column, padded at the end by the close button shift. */
internal class PopupColumnBody(private val closeButtonShift: Dp,
                               private val title: String,
                               private val onClose: () -> Unit,
                               private val body: ColumnScope.() -> Unit,
                               private val boxScope: BoxScope) : Function1<ColumnScope, Unit> {
  override fun invoke(columnScope: ColumnScope) {
    columnScope.Row(content = RTclosure(arrayOf<Any?>(closeButtonShift, title, onClose),
                                        ActionRowBody(columnScope, closeButtonShift, title, boxScope, onClose)))
    // For example, with a shift of 8.dp the body content stops 8.dp short of the end edge and
    // starts 16.dp below the header row.
    columnScope.Column(Modifier.padding(end = closeButtonShift),
                       content = RTclosure(arrayOf<Any?>(body), BodyColumnBody(body)))
  }
}
