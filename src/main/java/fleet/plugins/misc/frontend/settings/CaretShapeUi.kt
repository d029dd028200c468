/*
 * Gives the caret shape setting its display name and places it in the editor caret settings group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

object CaretShapeUi : (SettingUiBuilder) -> Unit {
    override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Caret shape"
        ui.group = SettingsGroups.editorCaret
    }
}
