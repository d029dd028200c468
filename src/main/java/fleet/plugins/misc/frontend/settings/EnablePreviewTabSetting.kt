/*
 * Configures the preview tab setting by handing EnablePreviewTabSettingUi to the builder's ui
 * call.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object EnablePreviewTabSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(EnablePreviewTabSettingUi)
  }
}
