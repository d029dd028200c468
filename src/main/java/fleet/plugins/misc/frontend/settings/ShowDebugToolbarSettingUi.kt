/*
 * Labels the floating debug toolbar setting and assigns it to the run and debug group, the only
 * setting here that uses that group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object ShowDebugToolbarSettingUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Show floating debug toolbar"
    ui.group = SettingsGroups.runAndDebug
  }
}
