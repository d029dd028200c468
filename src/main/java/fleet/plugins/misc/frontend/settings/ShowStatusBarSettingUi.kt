/*
 * Gives the bottom status bar setting a displayed label and assigns it to the
 * SettingsGroups.HIDE_FROM_UI group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal val ShowStatusBarSettingUi: SettingUiBuilder.() -> Unit = {
  presentableName = "Show bottom status bar"
  group = SettingsGroups.HIDE_FROM_UI
}
