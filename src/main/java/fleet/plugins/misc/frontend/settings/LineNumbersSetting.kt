/*
 * Configures the line numbers setting by attaching LineNumbersSettingUi through the builder's ui
 * call.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object LineNumbersSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(LineNumbersSettingUi)
  }
}
