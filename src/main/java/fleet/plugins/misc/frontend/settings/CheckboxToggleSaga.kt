package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.querySettingsInLocation
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.Job

internal suspend fun checkboxToggleSaga(
  settingsFileLocation: SettingsFileLocation,
  settingsKey: SettingsKey<Boolean>,
  pluginScope: PluginScope,
  // The value the toggle flips; by default the one stored in this location at call time.
  oldValue: Boolean = querySettingsInLocation(settingsFileLocation, settingsKey),
): Job {
  // The returned Job completes when the write saga finishes.
  return pluginScope.saga {
    checkboxToggleChange(settingsKey, settingsFileLocation, oldValue)
  }
}
