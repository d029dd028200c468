/*
 * Configures the build tool widget setting; its only step is attaching
 * ShowBuildToolWidgetSettingUi to the builder.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal object ShowBuildToolWidgetSetting : (SettingBuilder) -> Unit {
  override fun invoke(setting: SettingBuilder) {
    setting.ui(ShowBuildToolWidgetSettingUi)
  }
}
