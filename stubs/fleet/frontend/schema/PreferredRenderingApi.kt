// Stand-in for the host IDE (not the host itself): the key of the preferred rendering API setting.
package fleet.frontend.schema

import fleet.common.settings.SettingsKey
import kotlinx.serialization.builtins.serializer

/** The rendering API the UI should use; empty picks the platform's default. */
val PreferredRenderingApiKeyKind: SettingsKey<String> = SettingsKey(
  name = "preferredRenderingApi",
  serializer = String.serializer(),
  defaultValue = "",
  description = "Rendering API used to draw windows",
)
