/*
 * Draws a fixed description string as multiline text in the theme's secondary color, and serves as
 * a details callback that takes only a NoriaContext.
 */
package fleet.plugins.misc.frontend.settings

internal class DescriptionDetails(private val description: String) : (noria.NoriaContext) -> Unit {
  override fun invoke(ctx: noria.NoriaContext) {
    val paragraphStyle =
      fleet.compose.theme.text.NoriaParagraphStyle.multiline
    val theme = fleet.compose.theme.getTheme(ctx)
    // The color is read from the context's theme on each call and is not stored in the instance.
    val textColor = theme.get(fleet.compose.theme.keys.ThemeKeys.textSecondary)
    fleet.compose.theme.components.UiText(ctx, description, textColor, paragraphStyle = paragraphStyle)
  }
}
