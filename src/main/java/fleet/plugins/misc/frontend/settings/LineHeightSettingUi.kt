/*
 * Labels the line height setting and puts it in the editor font group, shared with ligatures.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object LineHeightSettingUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Line height"
    ui.group = SettingsGroups.editorFont
  }
}
