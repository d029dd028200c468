/*
 * Configures the whitespace setting by attaching ShowWhitespaceSettingUi as its UI definition.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object ShowWhitespaceSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(ShowWhitespaceSettingUi)
  }
}
