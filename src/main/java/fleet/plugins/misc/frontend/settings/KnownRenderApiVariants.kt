/*
 * Lists the name of each known render API variant, recomputed on every call.
 */
package fleet.plugins.misc.frontend.settings

import noria.windowManagement.extensions.RenderApis

internal object KnownRenderApiVariants : () -> List<String> {
  override fun invoke(): List<String> = RenderApis.knownVariants.map { it.name }
}
