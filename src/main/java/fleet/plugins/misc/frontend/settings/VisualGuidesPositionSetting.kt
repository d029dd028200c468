/*
 * Configures the visual guides position setting by attaching VisualGuidesPositionSettingUi to the
 * builder.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object VisualGuidesPositionSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(VisualGuidesPositionSettingUi)
  }
}
