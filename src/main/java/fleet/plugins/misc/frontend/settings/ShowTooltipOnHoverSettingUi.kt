/*
 * Gives the hover tooltip setting, which covers both problems and documentation, its displayed
 * label and assigns it to the editor appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal val ShowTooltipOnHoverSettingUi: SettingUiBuilder.() -> Unit = {
  presentableName = "Show problems and documentation tooltip on hover"
  group = SettingsGroups.editorAppearance
}
