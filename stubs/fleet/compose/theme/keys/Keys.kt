// Stand-in for the host IDE (not the host itself): the theme's colour keys and text style keys, with plain values.
package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey
import fleet.compose.theme.text.TextSpec

/**
 * ThemeKeys builds each colour key through the private helper c, which pairs a dotted name with a
 * Color made from a fixed ARGB long, and TextStyleKeys pairs each text style name with a TextSpec
 * that overrides only the fields given.
 */
object ThemeKeys {
  private fun c(name: String, argb: Long) = ThemeKey(name, Color(argb))

  val textPrimary = c("text.primary", 0xFFDFE1E5)
  val textSecondary = c("text.secondary", 0xFF9DA0A8)
  val textTertiary = c("text.tertiary", 0xFF6F737A)
  val border = c("border", 0xFF393B40)
  val popupBackground = c("popup.background", 0xFF2B2D30)
  val islandBackground = c("island.background", 0xFF1E1F22)
  val completionMatchText = c("completion.match.text", 0xFF548AF7)
  val completionMatchBackground = c("completion.match.background", 0x00000000)
  val secondaryButtonTextDefault = c("button.secondary.text.default", 0xFFDFE1E5)
  val secondaryButtonSeparatorDefault = c("button.secondary.separator.default", 0xFF4E5157)
  val secondaryButtonSeparatorDisabled = c("button.secondary.separator.disabled", 0xFF393B40)
  val surveyButtonBackgroundDefault = c("survey.button.background.default", 0xFF2B2D30)
  val surveyButtonBackgroundHovered = c("survey.button.background.hovered", 0xFF3574F0)
  val surveyButtonTextDefault = c("survey.button.text.default", 0xFFDFE1E5)
  val surveyButtonTextHovered = c("survey.button.text.hovered", 0xFFFFFFFF)
  val surveyButtonBorderDefault = c("survey.button.border.default", 0xFF4E5157)
  val surveyButtonBorderHovered = c("survey.button.border.hovered", 0xFF3574F0)
  val surveyButtonFocusBorder = c("survey.button.focus.border", 0xFF3574F0)
  val surveyButtonFocusOutline = c("survey.button.focus.outline", 0xFF2E436E)
  val buttonPrimaryBackground = c("button.primary.background", 0xFF3574F0)
  val buttonPrimaryText = c("button.primary.text", 0xFFFFFFFF)
  val buttonSecondaryBackground = c("button.secondary.background", 0xFF2B2D30)
  val listItemSelectedBackground = c("list.item.selected.background", 0xFF2E436E)
  val listItemBackground = c("list.item.background", 0x00000000)
  val linkText = c("link.text", 0xFF548AF7)
  val linkDisabledText = c("link.disabled.text", 0xFF6F737A)
}

object TextStyleKeys {
  val default = ThemeKey("text.default", TextSpec())
  val defaultMultiline = ThemeKey("text.default.multiline", TextSpec())
  val defaultSemiBold = ThemeKey("text.default.semibold", TextSpec(weight = 600))
  val code = ThemeKey("text.code", TextSpec(fontFamily = "JetBrains Mono", monospace = true))
  val header3 = ThemeKey("text.header3", TextSpec(size = 15f, weight = 600))
}
