// Stand-in for the host IDE (not the host itself): Modifier (a recorded chain of elements) and Alignment.
package androidx.compose.ui

/**
 * A modifier is a plain list of recorded elements (name and arguments). Nothing is measured or
 * drawn; a test reads them from the recorded UI tree.
 */
interface Modifier {
  val elements: List<ModifierElement>

  infix fun then(other: Modifier): Modifier =
    if (other.elements.isEmpty()) this
    else if (elements.isEmpty()) other
    else CombinedModifier(elements + other.elements)

  /** The first element with this name, e.g. `modifier.find("width")?.args`. */
  fun find(name: String): ModifierElement? = elements.firstOrNull { it.name == name }

  companion object : Modifier {
    override val elements: List<ModifierElement> get() = emptyList()
    override fun toString(): String = "Modifier"
  }
}

private class CombinedModifier(override val elements: List<ModifierElement>) : Modifier {
  override fun toString(): String = elements.joinToString(".", prefix = "Modifier.")
}

/** One recorded modifier call. */
class ModifierElement(val name: String, vararg args: Any?) : Modifier {
  val args: List<Any?> = args.toList()
  override val elements: List<ModifierElement> get() = listOf(this)
  override fun toString(): String = "$name(${args.joinToString()})"
}

/**
 * Alignments here carry only a name; in Compose they compute offsets through align().
 */
interface Alignment {
  val name: String

  interface Horizontal {
    val name: String
  }

  interface Vertical {
    val name: String
  }

  companion object {
    val TopStart: Alignment = Named("TopStart")
    val TopCenter: Alignment = Named("TopCenter")
    val TopEnd: Alignment = Named("TopEnd")
    val CenterStart: Alignment = Named("CenterStart")
    val Center: Alignment = Named("Center")
    val CenterEnd: Alignment = Named("CenterEnd")
    val BottomStart: Alignment = Named("BottomStart")
    val BottomCenter: Alignment = Named("BottomCenter")
    val BottomEnd: Alignment = Named("BottomEnd")

    val Start: Horizontal = NamedH("Start")
    val CenterHorizontally: Horizontal = NamedH("CenterHorizontally")
    val End: Horizontal = NamedH("End")

    val Top: Vertical = NamedV("Top")
    val CenterVertically: Vertical = NamedV("CenterVertically")
    val Bottom: Vertical = NamedV("Bottom")
  }
}

private data class Named(override val name: String) : Alignment {
  override fun toString(): String = "Alignment.$name"
}

private data class NamedH(override val name: String) : Alignment.Horizontal {
  override fun toString(): String = "Alignment.$name"
}

private data class NamedV(override val name: String) : Alignment.Vertical {
  override fun toString(): String = "Alignment.$name"
}
