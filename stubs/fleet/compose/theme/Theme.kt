// Stand-in for the host IDE (not the host itself): the theme: keys with plain default values, getTheme, popupModifier, analytics metadata.
package fleet.compose.theme

import androidx.compose.foundation.shape.RectangleShape
import androidx.compose.foundation.shape.Shape
import androidx.compose.ui.Modifier
import androidx.compose.ui.ModifierElement
import androidx.compose.ui.graphics.Color
import noria.NoriaContext

/** A theme entry: a name and the plain value the default theme gives it. */
class ThemeKey<T>(val name: String, val default: T) {
  override fun toString(): String = "ThemeKey($name)"
}

/** A theme: the keys' default values, with any overrides. */
class Theme(val name: String, private val overrides: Map<ThemeKey<*>, Any?> = emptyMap()) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: ThemeKey<T>): T = if (overrides.containsKey(key)) overrides[key] as T else key.default

  fun <T> with(key: ThemeKey<T>, value: T): Theme = Theme(name, overrides + (key to value))

  companion object {
    val Default: Theme = Theme("default")
  }
}

/** The theme of the runtime this context renders into. */
fun NoriaContext.getTheme(): Theme = runtime.theme

/** The same, called with the context as argument. */
@JvmName("getThemeOf")
fun getTheme(context: NoriaContext): Theme = context.runtime.theme

val NoriaContext.theme: Theme
  @JvmName("currentTheme") get() = getTheme()

/** The look of a popup: a shape and the background tone; recorded on the node. */
fun NoriaContext.popupModifier(shape: Shape = RectangleShape, tone: ThemeKey<Color>? = null): Modifier =
  ModifierElement("popup", shape, tone?.let { theme[it] })

object Analytics {
  enum class ComponentType { Button, Link, Checkbox, DropDown, ToggleButton, List }

  /** What a component reports when used: its type and the trigger it stands for. */
  data class Metadata(val componentType: ComponentType, val trigger: Any? = null)
}
