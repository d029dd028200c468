// Stand-in for the host IDE (not the host itself): interaction sources and their hovered state.
package androidx.compose.foundation.interaction

import androidx.compose.runtime.State
import noria.NoriaContext
import noria.NoriaRuntime

/** Holds whether the pointer is over the nodes that record it (set by a test through UiNode.hover). */
class MutableInteractionSource {
  private val runtimes = LinkedHashSet<NoriaRuntime>()

  var hovered: Boolean = false
    set(value) {
      if (field != value) {
        field = value
        runtimes.forEach { it.dirty = true }
      }
    }

  internal fun observedBy(runtime: NoriaRuntime) {
    runtimes.add(runtime)
  }
}

/** The hovered state of this source, read at each access; a change marks the context's runtime for re-render. */
fun MutableInteractionSource.noriaCollectIsHoveredAsState(context: NoriaContext): State<Boolean> {
  observedBy(context.runtime)
  val source = this
  return object : State<Boolean> {
    override val value: Boolean get() = source.hovered
    override fun toString(): String = "HoveredState(${source.hovered})"
  }
}
