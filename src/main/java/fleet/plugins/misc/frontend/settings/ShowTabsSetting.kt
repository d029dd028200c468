/*
 * Configures a setting by passing ShowTabsSettingUi to the builder's ui call.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

internal val ShowTabsSetting: SettingBuilder.() -> Unit = {
  ui(ShowTabsSettingUi)
}
