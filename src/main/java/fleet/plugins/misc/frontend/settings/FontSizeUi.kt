/*
 * Gives the font size setting its display name and places it in the editor font settings group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

object FontSizeUi : (SettingUiBuilder) -> Unit {
    override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Font size"
        ui.group = SettingsGroups.editorFont
    }
}
