/*
 * Places the auto-save setting in the global group and supplies display labels for its three
 * states.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.document.AutoSaveState
import fleet.frontend.settings.SettingUiBuilder
import fleet.frontend.settings.SettingsGroups

private object AutoSaveSettingUi : Function1<SettingUiBuilder, Unit> {
  override fun invoke(ui: SettingUiBuilder) {
    ui.group = SettingsGroups.global

    // One map feeds both the option names and the renderer, so their labels always match.
    val names: Map<AutoSaveState, String> = mapOf(
      AutoSaveState.Off to "Off",
      AutoSaveState.OnFocus to "On focus change",
      AutoSaveState.AfterDelay to "After delay"
    )
    ui.optionsNames(AutoSaveOptionNames(names))

    ui.renderer(AutoSaveRenderer(names))
  }
}
