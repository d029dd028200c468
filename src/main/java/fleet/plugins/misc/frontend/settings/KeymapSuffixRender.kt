/*
 * Wraps the keymap edit controls in a row for the setting's suffix slot.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.foundation.layout.Row
import noria.NoriaContext

internal object KeymapSuffixRender : Function1<NoriaContext, Unit> {
    override fun invoke(context: NoriaContext) {
        context.Row(content = KeymapEditRowContent)
    }
}
