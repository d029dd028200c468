// Stand-in for the host IDE (not the host itself): settings keys of the workspace file system.
package fleet.common.fs

import fleet.common.settings.SettingsKey
import fleet.frontend.settings.SettingsGroups
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** Files and folders left out of the workspace. */
val excludedSettings: SettingsKey<List<String>> = SettingsKey(
  name = "files.exclude",
  serializer = ListSerializer(String.serializer()),
  defaultValue = emptyList(),
  group = SettingsGroups.global,
)

/** Globs of project files that the workspace ignores. */
val ignoredProjectGlobs: SettingsKey<List<String>> = SettingsKey(
  name = "files.ignoredProjectGlobs",
  serializer = ListSerializer(String.serializer()),
  defaultValue = emptyList(),
  group = SettingsGroups.HIDE_FROM_UI,
)
