// Stand-in for the host IDE (not the host itself): the UI toolkit's runtime names (Composable, State, RememberObserver, locals, logger).
package androidx.compose.runtime

import noria.NoriaRuntime

/** A plain marker: no compose compiler plug-in is used. */
@Target(
  AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.TYPE,
  AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.CLASS,
)
@Retention(AnnotationRetention.BINARY)
annotation class Composable

interface State<out T> {
  val value: T
}

interface RememberObserver {
  fun onRemembered()
  fun onForgotten() {}
  fun onAbandoned() {}
}

/**
 * A value that the render reads as `.current`: the value the rendering NoriaRuntime was given with
 * `provide`, else the value [defaultFactory] gives (read at each access, so it can follow host state).
 */
open class CompositionLocal<T>(private val defaultFactory: () -> T) {
  @Suppress("UNCHECKED_CAST")
  val current: T
    get() {
      val rt = NoriaRuntime.current
      return if (rt != null && rt.isProvidedLocal(this)) rt.providedLocal(this) as T else defaultFactory()
    }
}

class ProvidableCompositionLocal<T>(defaultFactory: () -> T) : CompositionLocal<T>(defaultFactory)

fun <T> compositionLocalOf(defaultFactory: () -> T): ProvidableCompositionLocal<T> = ProvidableCompositionLocal(defaultFactory)
/**
 * This is the same as compositionLocalOf in this stub; in Compose, reads of a static local are not
 * tracked.
 */
fun <T> staticCompositionLocalOf(defaultFactory: () -> T): ProvidableCompositionLocal<T> = ProvidableCompositionLocal(defaultFactory)

/** The runtime's logger: records what it is given (and prints it to stderr). */
object RuntimeLogger {
  class Logger {
    val errors: MutableList<Pair<Throwable?, String>> = java.util.Collections.synchronizedList(ArrayList())

    fun error(th: Throwable?, message: String) {
      errors.add(th to message)
      System.err.println("[noria runtime] $message" + (th?.let { ": $it" } ?: ""))
    }

    fun error(message: String) = error(null, message)
  }

  val logger: Logger = Logger()
}
