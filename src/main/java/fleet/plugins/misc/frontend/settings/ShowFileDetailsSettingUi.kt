/*
 * Gives the file details setting its displayed label, covering language, encoding and current
 * line, and assigns it to the application status bar settings group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal val ShowFileDetailsSettingUi: SettingUiBuilder.() -> Unit = {
  presentableName = "Show file language, encoding, and current line"
  group = SettingsGroups.applicationStatusBar
}
