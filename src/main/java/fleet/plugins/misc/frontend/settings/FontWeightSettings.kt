/*
 * Sets up the font weight settings entry by building one table of numeric weights and labels, then
 * handing it to both the option-name provider and the drop-down renderer.
 */
package fleet.plugins.misc.frontend.settings

internal val FontWeightSettings: (fleet.frontend.settings.SettingUiBuilder) -> Unit =
  { builder: fleet.frontend.settings.SettingUiBuilder ->
    val valueToLabelMapping: Map<Int, String> = mapOf(
      100 to "Thin",
      200 to "Extra-Light (Ultra-Light)",
      300 to "Light",
      400 to "Normal (Regular)",
      500 to "Medium",
      600 to "Semi-Bold (Demi-Bold)",
      700 to "Bold",
      800 to "Extra-Bold (Ultra-Bold)",
      900 to "Black (Heavy)",
      950 to "Extra Black (Ultra-Black)",
    )

    builder.presentableName = "Font weight"

    builder.optionsNames(FontWeightOptionLabels(valueToLabelMapping))

    builder.renderer(FontWeightRenderer(valueToLabelMapping))
  }
