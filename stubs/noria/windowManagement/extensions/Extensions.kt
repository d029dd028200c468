// Stand-in for the host IDE (not the host itself): clipboard formats and helpers, serializable formats through kotlinx JSON, openUrl, render APIs.
package noria.windowManagement.extensions

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import noria.windowManagement.api.Clipboard
import noria.windowManagement.api.ClipboardContent
import noria.windowManagement.api.ClipboardEntry
import noria.windowManagement.api.ClipboardFormat
import noria.windowManagement.api.WindowManager

val WindowManager.clipboard: Clipboard get() = systemClipboard

private val textFormat = ClipboardFormat<String>("text/plain")
private val filesFormat = ClipboardFormat<List<String>>("application/x-files")

/** Plain text. */
val Clipboard.TEXT: ClipboardFormat<String> get() = textFormat

/** Local file paths, as other programs exchange files. */
val Clipboard.FILES: ClipboardFormat<List<String>> get() = filesFormat

/** A format whose values are stored as kotlinx JSON text. */
class SerializableClipboardFormat<T>(mimeType: String, val serializer: KSerializer<T>) : ClipboardFormat<String>(mimeType)

private val clipboardJson = Json { encodeDefaults = true; ignoreUnknownKeys = true }

fun <T> Clipboard.serializableFormat(mimeType: String, serializer: KSerializer<T>): SerializableClipboardFormat<T> =
  SerializableClipboardFormat(mimeType, serializer)

fun <T> SerializableClipboardFormat<T>.serializableClipboardEntry(value: T): ClipboardEntry<String> =
  ClipboardEntry(this, clipboardJson.encodeToString(serializer, value))

/** The value of [format] in this content, decoded; null when absent or not decodable. */
fun <T> ClipboardContent.getForSerializableFormat(format: SerializableClipboardFormat<T>): T? {
  val text = getForFormat(format) ?: return null
  return runCatching { clipboardJson.decodeFromString(format.serializer, text) }.getOrNull()
}

/** What the clipboard holds, or null when empty. */
val Clipboard.content: ClipboardContent? get() = currentContent

/** Replaces the clipboard content with these entries. */
fun Clipboard.setContent(vararg entries: ClipboardEntry<*>) {
  write(if (entries.isEmpty()) null else ClipboardContent(entries.toList()))
}

fun Clipboard.getText(): String? = content?.getForFormat(TEXT)

fun Clipboard.setText(text: String) {
  setContent(ClipboardEntry(TEXT, text))
}

/** Opens [url]: recorded on the window manager, no browser is started. */
fun WindowManager.openUrl(url: String) {
  openedUrls.add(url)
}

@JvmName("openUrlIn")
fun openUrl(windowManager: WindowManager, url: String) = windowManager.openUrl(url)

/** A rendering API of the UI and the OS names it runs on. */
data class RenderApi(val name: String, val platforms: Set<String>)

object RenderApis {
  val knownVariants: List<RenderApi> = listOf(
    RenderApi("Metal", setOf("mac")),
    RenderApi("Direct3D", setOf("windows")),
    RenderApi("Vulkan", setOf("windows", "linux")),
    RenderApi("OpenGL", setOf("windows", "linux", "mac")),
    RenderApi("Software", setOf("windows", "linux", "mac")),
  )

  private fun currentPlatform(): String {
    val os = System.getProperty("os.name").orEmpty().lowercase()
    return when {
      os.startsWith("mac") || os.contains("darwin") -> "mac"
      os.startsWith("windows") -> "windows"
      else -> "linux"
    }
  }

  fun availableForCurrentPlatform(): List<RenderApi> = knownVariants.filter { currentPlatform() in it.platforms }
}
