/*
 * Gives the caret blinking setting its display name and files it under the editor caret settings
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

object CaretBlinkingUi : (SettingUiBuilder) -> Unit {
    override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Enable caret blinking"
        ui.group = SettingsGroups.editorCaret
    }
}
