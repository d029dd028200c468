/*
 * Presents the font setting in the editor font group and replaces the default control with a
 * renderer that builds a drop-down from the installed font families.
 */
package fleet.plugins.misc.frontend.settings

import fleet.compose.foundation.text.availableFontFamilies
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

object FontUi: (SettingUiBuilder) -> Unit {
    override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Font"
        ui.group = SettingsGroups.editorFont
        // Drop-down of installed font families, each shown under its own name
        ui.renderer { location, matcher, _ ->
            val availableFontFamilies = availableFontFamilies()
            // Binds the drop-down to the fontFamily key, passes location and matcher through, and
            // ignores the renderer's third argument.
            dropDownListWithCustomMapping(
                EditorRenderingSettingsKeys.fontFamily,
                location,
                matcher,
                availableFontFamilies.associateWith { it }
            )
        }
    }
}
