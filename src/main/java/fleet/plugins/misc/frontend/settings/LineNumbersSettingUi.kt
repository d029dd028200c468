/*
 * Gives the line numbers setting its display label and places it in the editor appearance group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object LineNumbersSettingUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Line numbers"
    ui.group = SettingsGroups.editorAppearance
  }
}
