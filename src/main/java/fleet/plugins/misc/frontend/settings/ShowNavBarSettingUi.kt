/*
 * Gives the navigation breadcrumbs setting its displayed label and assigns it to the application
 * status bar group, the same group as the file details setting.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal val ShowNavBarSettingUi: SettingUiBuilder.() -> Unit = {
  presentableName = "Show navigation breadcrumbs"
  group = SettingsGroups.applicationStatusBar
}
