/*
 * Configures the font size setting with AllowedFloatReporter as its reporter and FontSizeUi as its
 * presentation.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.AllowedFloatReporter
import fleet.frontend.settings.SettingBuilder

object FontSizeSetting : (SettingBuilder) -> Unit {
    override fun invoke(setting: SettingBuilder) {
        setting.reporter(AllowedFloatReporter)
        setting.ui(FontSizeUi)
    }
}
