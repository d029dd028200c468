// Stand-in for the host IDE (not the host itself): settings keys of plug-in installation.
package fleet.common.plugins

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.SettingsGroups
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** Repositories plug-ins are installed from. */
val pluginsRepositoriesKey: SettingsKey<List<String>> = SettingsKey(
  name = "plugins.repositories",
  serializer = ListSerializer(String.serializer()),
  defaultValue = emptyList(),
  group = SettingsGroups.HIDE_FROM_UI,
)

/** Plug-ins to install on start. */
val pluginsToInstallKey: SettingsKey<List<String>> = SettingsKey(
  name = "plugins.install",
  serializer = ListSerializer(String.serializer()),
  defaultValue = emptyList(),
  group = SettingsGroups.HIDE_FROM_UI,
)
