/*
 * Gives the indent guides setting its displayed label and assigns it to the editor appearance
 * settings group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal val ShowIndentGuidesSettingUi: SettingUiBuilder.() -> Unit = {
  presentableName = "Show indent guides"
  group = SettingsGroups.editorAppearance
}
