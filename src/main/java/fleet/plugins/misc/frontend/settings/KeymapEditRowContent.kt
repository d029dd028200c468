/*
 * Draws the keymap row's trailing content: an 8 dp gap followed by an always-enabled edit ghost
 * button whose click goes to KeymapEditClick.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.frontend.icons.IconKeys
import noria.NoriaContext

internal object KeymapEditRowContent : Function1<RowScope, Unit> {
    override fun invoke(rowScope: RowScope) {
        // Requires the row scope to also be a NoriaContext; otherwise this cast throws
        // ClassCastException.
        val context = rowScope as NoriaContext
        context.Spacer(Modifier.width(8.dp))

        context.GhostButton(
            icon = IconKeys.edit,
            enabled = true,
            onClick = KeymapEditClick
        )
    }
}
