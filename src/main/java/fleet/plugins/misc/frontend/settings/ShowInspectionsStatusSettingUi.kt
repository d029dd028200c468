/*
 * Gives the inspections status toggle its display label and places it among the editor appearance
 * settings.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object ShowInspectionsStatusSettingUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Show inspections status in the top-right corner"
    ui.group = SettingsGroups.editorAppearance
  }
}
