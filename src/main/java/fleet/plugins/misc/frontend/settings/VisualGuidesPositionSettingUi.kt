/*
 * Gives the visual guides position setting its display label and places it in the editor
 * appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object VisualGuidesPositionSettingUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Visual guides position"
    ui.group = SettingsGroups.editorAppearance
  }
}
