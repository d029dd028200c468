/*
 * Stores the negation of the caller's oldValue in the given location, so oldValue false writes
 * true, whatever the file currently holds.
 */
package fleet.plugins.misc.frontend.settings

import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.changeInLocation

internal suspend fun checkboxToggleChange(
  settingsKey: SettingsKey<Boolean>,
  settingsFileLocation: SettingsFileLocation,
  oldValue: Boolean,
) {
  changeInLocation(settingsKey, settingsFileLocation, !oldValue)
}
