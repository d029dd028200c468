/*
 * Labels the gutter change markers setting and assigns it to the git settings group, not to an
 * editor group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal val ShowLineStatusSettingUi: SettingUiBuilder.() -> Unit = {
  presentableName = "Show changes in the gutter"
  group = SettingsGroups.git
}
