/*
 * Configures the inspections status setting by handing ShowInspectionsStatusSettingUi to the
 * builder's ui call.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object ShowInspectionsStatusSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(ShowInspectionsStatusSettingUi)
  }
}
