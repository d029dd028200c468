/*
 * Gives the distraction free mode setting a display name but assigns it the HIDE_FROM_UI group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

object DistractionFreeModeUi : (SettingUiBuilder) -> Unit {
    override fun invoke(ui: SettingUiBuilder) {
        ui.presentableName = "Enable distraction free mode"
        ui.group = SettingsGroups.HIDE_FROM_UI
    }
}
