/*
 * Configures the debug toolbar setting by attaching ShowDebugToolbarSettingUi, with no reporter
 * registered.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object ShowDebugToolbarSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(ShowDebugToolbarSettingUi)
  }
}
