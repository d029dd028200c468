// Stand-in for the host IDE (not the host itself): the look of a dialog at the top of a window (recorded on the node).
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.ModifierElement
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.ThemeKey

fun Modifier.topDialog(background: ThemeKey<Color>, border: ThemeKey<Color>?): Modifier =
  then(ModifierElement("topDialog", background, border))
