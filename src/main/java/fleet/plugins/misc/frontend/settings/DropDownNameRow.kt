/*
 * Renders one fixed presentable name through renderName, using the matcher given at construction.
 */
package fleet.plugins.misc.frontend.settings

import fleet.compose.theme.text.TextMatching
import noria.NoriaContext

private class DropDownNameRow(private val presentableName: String, private val matcher: TextMatching.Matcher) : (NoriaContext) -> Unit {
  override fun invoke(context: NoriaContext) {
    context.renderName(presentableName, matcher)
  }
}
