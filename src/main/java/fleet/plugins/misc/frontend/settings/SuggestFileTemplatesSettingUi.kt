/*
 * Labels the file template suggestion setting and assigns it to the editorNewFile group, which no
 * other setting here uses.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object SuggestFileTemplatesSettingUi : (SettingUiBuilder) -> Unit {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Suggest file templates for new files"
    ui.group = SettingsGroups.editorNewFile
  }
}
