/*
 * Details callback for the indentation-detection checkbox, drawing one fixed explanatory line in
 * the theme's secondary text color.
 */
package fleet.plugins.misc.frontend.settings

internal val DetectIndentationDetails = { ctx: noria.NoriaContext ->
  val theme = fleet.compose.theme.getTheme(ctx)
  fleet.compose.theme.components.UiText(ctx, "Overrides tab size and indentation style settings", theme.get(fleet.compose.theme.keys.ThemeKeys.textSecondary))
}
