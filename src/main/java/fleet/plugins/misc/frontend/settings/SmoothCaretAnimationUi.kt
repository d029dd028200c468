/*
 * Gives the smooth caret animation setting its display name and files it under the editor caret
 * settings group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

object SmoothCaretAnimationUi : (SettingUiBuilder) -> Unit {
    override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Enable smooth caret animation"
        ui.group = SettingsGroups.editorCaret
    }
}
