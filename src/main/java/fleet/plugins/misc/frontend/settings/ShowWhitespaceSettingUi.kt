/*
 * Sets the display label for showing whitespace and files the setting under the editor appearance
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object ShowWhitespaceSettingUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Show whitespace"
    ui.group = SettingsGroups.editorAppearance
  }
}
