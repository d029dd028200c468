package fleet.plugins.misc.frontend.settings

import fleet.compose.theme.text.TextMatching
import noria.NoriaContext

private class DropDownNameRow(private val presentableName: String, private val matcher: TextMatching.Matcher) : (NoriaContext) -> Unit {
  override fun invoke(withModifier: NoriaContext) {
    // Renders the setting name with the search matcher's matches highlighted.
    withModifier.renderName(presentableName, matcher)
  }
}
