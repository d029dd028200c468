/*
 * Sets up the usage statistics settings entry, giving its display name, its place in the data
 * sharing group, and UsageStatisticsRenderer to draw it.
 */
package fleet.plugins.misc.frontend.settings

internal val UsageStatisticsSettings: (fleet.frontend.settings.SettingUiBuilder) -> Unit =
  { builder: fleet.frontend.settings.SettingUiBuilder ->
    builder.presentableName = "Send usage statistics"

    builder.group = fleet.frontend.settings.SettingsGroups.dataSharing

    builder.renderer(UsageStatisticsRenderer)
  }
