/*
 * Renderer for the usage statistics setting that ignores the state cell and draws a checkbox bound
 * to fusAllowedKey at the given location, with UsageStatisticsDetails passed as its details
 * content.
 */
package fleet.plugins.misc.frontend.settings

internal val UsageStatisticsRenderer: (
  noria.NoriaContext,
  fleet.common.settings.SettingsFileLocation,
  fleet.compose.theme.text.TextMatching.Matcher,
  noria.StateCell<Any>,
) -> Unit =
  { ctx: noria.NoriaContext, location: fleet.common.settings.SettingsFileLocation, textMatcher, cell: noria.StateCell<Any> ->
    ctx.checkboxWithDetails(
      fleet.frontend.FleetFrontendSettingsKeys.fusAllowedKey,
      location,
      textMatcher,
      UsageStatisticsDetails
    )
  }
