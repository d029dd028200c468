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
    // The checked argument is ignored; the stored value is read and inverted instead, so UI and
    // file can disagree for a moment.
    pluginScope.saga {
      checkboxToggleSaga(settingsFileLocation, settingsKey, pluginScope)
    }
  }
}
