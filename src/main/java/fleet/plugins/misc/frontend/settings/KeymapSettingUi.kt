/*
 * Registers the keymap setting in the global group with its title, option labels, dropdown
 * renderer and trailing edit button.
 */
package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

internal object KeymapSettingUi : Function1<SettingUiBuilder, Unit> {
  override fun invoke(ui: SettingUiBuilder) {
    ui.presentableName = "Keymap"
    ui.group = SettingsGroups.global

    ui.optionsNames(KeymapOptionNames)
    ui.renderer(KeymapRenderer)
    ui.suffixRender(KeymapSuffixRender)
  }
}
