/*
 * Gives the same fixed text for every item, whatever the context.
 */
package fleet.plugins.misc.frontend.settings

import noria.ClosureContext

private object DropDownConstantText : (ClosureContext, Any) -> String {
  override fun invoke(context: ClosureContext, item: Any): String = "constant"
}
