/*
 * Renderer for the indentation-detection setting that ignores the state cell and draws a checkbox
 * bound to autoDetectIndentation at the given location, with DetectIndentationDetails passed as
 * its details content.
 */
package fleet.plugins.misc.frontend.settings

internal val DetectIndentationRenderer: (
  noria.NoriaContext,
  fleet.common.settings.SettingsFileLocation,
  fleet.compose.theme.text.TextMatching.Matcher,
  noria.StateCell<Any>,
) -> Unit =
  { ctx: noria.NoriaContext, location: fleet.common.settings.SettingsFileLocation, matcher, cell: noria.StateCell<Any> ->
    ctx.checkboxWithDetails(
      fleet.frontend.editor.SharedEditorSettingsKeys.autoDetectIndentation,
      location,
      matcher,
      DetectIndentationDetails
    )
  }
