package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga

/**
 * Checkbox callback that toggles one boolean key in one settings file location.
 */
internal class CheckboxToggleHandler(
  private val pluginScope: PluginScope,
  private val settingsFileLocation: SettingsFileLocation,
  private val settingsKey: SettingsKey<Boolean>,
) : (Boolean) -> Unit {
  override fun invoke(checked: Boolean) {
    // The checkbox hands in its new state, so the toggle flips from the state before this click
    // and the file ends as the checkbox shows, however quickly clicks follow.
    pluginScope.saga {
      checkboxToggleSaga(settingsFileLocation, settingsKey, pluginScope, oldValue = !checked)
    }
  }
}
