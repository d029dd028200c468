/*
 * Reports whether at least one window entity is currently focused.
 */
package fleet.plugins.misc.frontend.window

import fleet.frontend.layout.WindowEntity

internal object AnyWindowFocused : () -> Boolean {
  override fun invoke() = WindowEntity.all().any { it.focused }
}
