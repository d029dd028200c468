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
): Job {
  // Read before the saga starts, so the toggle flips the value stored in this location at call
  // time, not at commit time.
  val oldValue = querySettingsInLocation(settingsFileLocation, settingsKey)
  // The returned Job completes when the write saga finishes.
  return pluginScope.saga {
    checkboxToggleChange(settingsKey, settingsFileLocation, oldValue)
  }
}
