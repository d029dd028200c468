/*
 * Marks every item as true, whatever the context or item.
 */
package fleet.plugins.misc.frontend.settings

import noria.ClosureContext

private object DropDownTrueFlag : (ClosureContext, Any) -> Boolean {
  override fun invoke(context: ClosureContext, item: Any): Boolean {
    return true
  }

}
