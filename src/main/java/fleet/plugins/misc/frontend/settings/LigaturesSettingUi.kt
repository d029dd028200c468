/*
 * Labels the ligatures setting and places it in the editor font group, which the line height
 * setting also uses.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object LigaturesSettingUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Enable ligatures"
    ui.group = SettingsGroups.editorFont
  }
}
