package fleet.plugins.misc.frontend.notifications

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Body column of the popup: a fixed gap below the header, then the caller's content. */
internal class BodyColumnBody(private val body: ColumnScope.() -> Unit) : Function1<ColumnScope, Unit> {
  override fun invoke(columnScope: ColumnScope) {
    // This fixed 16 dp gap separates the header from the caller's content whatever the shift is.
    columnScope.Spacer(Modifier.height(16.dp))
    body(columnScope)
  }
}
