/*
 * Configures the ligatures setting by passing LigaturesSettingUi to the builder's ui call.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object LigaturesSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(LigaturesSettingUi)
  }
}
