/*
 * Gives the preview tab setting a fixed display label and places it in the editor tabs settings
 * group.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object EnablePreviewTabSettingUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Enable preview tab"
    ui.group = SettingsGroups.editorTabs
  }
}
