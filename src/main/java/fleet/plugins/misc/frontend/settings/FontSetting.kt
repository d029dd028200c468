/*
 * Configures the font setting with a reporter created for font names and with FontUi as its
 * presentation.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.FontReports
import fleet.frontend.settings.SettingBuilder

object FontSetting: (SettingBuilder) -> Unit {
    override fun invoke(setting: SettingBuilder) {
        setting.reporter(FontReports.createReporter(FontReports.FONT_NAMES))
        setting.ui(FontUi)
    }
}
