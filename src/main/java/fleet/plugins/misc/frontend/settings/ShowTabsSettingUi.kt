/*
 * Gives the editor tabs setting its displayed label and assigns it to the editor tabs settings
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal val ShowTabsSettingUi: SettingUiBuilder.() -> Unit = {
  presentableName = "Show editor tabs"
  group = SettingsGroups.editorTabs
}
