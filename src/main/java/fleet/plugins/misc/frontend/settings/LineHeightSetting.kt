/*
 * Configures line height by registering AllowedFloatReporter as its reporter before attaching
 * LineHeightSettingUi, unlike the settings here that only attach a UI.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.AllowedFloatReporter
import fleet.frontend.settings.SettingBuilder

internal object LineHeightSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.reporter(AllowedFloatReporter)
    setting.ui(LineHeightSettingUi)
  }
}
