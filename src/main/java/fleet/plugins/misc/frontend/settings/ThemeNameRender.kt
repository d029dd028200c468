/*
 * Draws the "Theme" setting title, handing the search text matcher on to renderName.
 */
package fleet.plugins.misc.frontend.settings

import fleet.compose.theme.text.TextMatching
import noria.NoriaContext

private class ThemeNameRender(private val textMatcher: TextMatching.Matcher) : Function1<NoriaContext, Unit> {
  override fun invoke(context: NoriaContext) {
    context.renderName("Theme", textMatcher)
  }
}
