// Stand-in for the host IDE (not the host itself): small utilities (enum sets, line endings, counters, the OS).
package fleet.util

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.updateAndGet
import java.util.EnumSet

inline fun <reified T : Enum<T>> enumSetOf(vararg elements: T): EnumSet<T> =
  EnumSet.noneOf(T::class.java).also { it.addAll(elements) }

inline fun <reified T : Enum<T>> enumSetOfNone(): EnumSet<T> = EnumSet.noneOf(T::class.java)

@JvmName("incrementAndGetInt")
fun MutableStateFlow<Int>.incrementAndGet(): Int = updateAndGet { it + 1 }

@JvmName("incrementAndGetLong")
fun MutableStateFlow<Long>.incrementAndGet(): Long = updateAndGet { it + 1 }

/** "\n" line endings turned into this machine's line separator. */
fun String.toOsLineEndings(): String = replace("\r\n", "\n").replace("\n", Os.INSTANCE.lineSeparator)

/** The operating system this process runs on. */
class Os(val type: Type) {
  enum class Type { Windows, macOS, Linux, Unknown }

  val lineSeparator: String get() = if (type == Type.Windows) "\r\n" else "\n"

  companion object {
    val INSTANCE: Os = System.getProperty("os.name").orEmpty().lowercase().let { name ->
      Os(when {
        name.startsWith("windows") -> Type.Windows
        name.startsWith("mac") -> Type.macOS
        name.contains("linux") -> Type.Linux
        else -> Type.Unknown
      })
    }
  }
}
