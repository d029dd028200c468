/*
 * Gives the indentation setting its display name and places it in the editor code settings group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

object IndentUsingUi : (SettingUiBuilder) -> Unit {
    override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Indent using"
        ui.group = SettingsGroups.editorCode
    }
}
