// Stand-in for the host IDE (not the host itself): settings keys common to all parts of the host.
package fleet.common

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.SettingsGroups
import kotlinx.serialization.builtins.serializer

object FleetCommonSettingsKeys {
  /** Turns on the host's internal (developer) mode. */
  val internalMode: SettingsKey<Boolean> = SettingsKey(
    name = "internal.mode",
    serializer = Boolean.serializer(),
    defaultValue = false,
    group = SettingsGroups.HIDE_FROM_UI,
  )
}
