/*
 * Returns true when any window entity is focused, and false when no windows exist.
 */
package fleet.plugins.misc.frontend.notifications

import fleet.frontend.layout.WindowEntity

object AnyWindowFocused : () -> Boolean {
  override fun invoke(): Boolean = WindowEntity.all().any { it.focused }
}
