/*
 * Configures the file templates setting by attaching SuggestFileTemplatesSettingUi through the
 * builder's ui call.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object SuggestFileTemplatesSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(SuggestFileTemplatesSettingUi)
  }
}
