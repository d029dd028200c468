/*
 * Renderer for the font weight setting that ignores the state cell and draws a drop-down bound to
 * the fontWeight key at the given location, with numeric weights labelled from
 * valueToLabelMapping, so that 400 is shown as "Normal (Regular)".
 */
package fleet.plugins.misc.frontend.settings

internal class FontWeightRenderer(private val valueToLabelMapping: Map<Int, String>) : (
  noria.NoriaContext,
  fleet.common.settings.SettingsFileLocation,
  fleet.compose.theme.text.TextMatching.Matcher,
  noria.StateCell<Any>,
) -> Unit {
  override fun invoke(
    ctx: noria.NoriaContext,
    location: fleet.common.settings.SettingsFileLocation,
    textMatcher: fleet.compose.theme.text.TextMatching.Matcher,
    cell: noria.StateCell<Any>,
  ) {
    ctx.dropDownListWithCustomMapping(
      fleet.frontend.editor.EditorRenderingSettingsKeys.fontWeight,
      location,
      textMatcher,
      valueToLabelMapping
    )
  }
}
