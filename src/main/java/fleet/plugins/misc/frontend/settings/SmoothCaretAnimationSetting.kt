/*
 * Attaches SmoothCaretAnimationUi as the presentation of the smooth caret animation setting.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingBuilder

object SmoothCaretAnimationSetting : (SettingBuilder) -> Unit {
    override fun invoke(setting: SettingBuilder) {
        setting.ui(SmoothCaretAnimationUi)
    }
}
