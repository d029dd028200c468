// Stand-in for the host IDE (not the host itself): the window manager, and its clipboard holding entries by format in memory.
package noria.windowManagement.api

import noria.ui.events.HandlerScope
import java.util.Collections
import java.util.WeakHashMap

/** A clipboard format; [mimeType] names it. */
open class ClipboardFormat<T>(val mimeType: String) {
  override fun equals(other: Any?): Boolean = other is ClipboardFormat<*> && other.mimeType == mimeType
  override fun hashCode(): Int = mimeType.hashCode()
  override fun toString(): String = mimeType
}

/** One entry of the clipboard: a value in a format. */
class ClipboardEntry<T>(val format: ClipboardFormat<T>, val value: T) {
  override fun toString(): String = "ClipboardEntry($format, $value)"
}

/** What the clipboard holds: one value per format. */
class ClipboardContent(val entries: List<ClipboardEntry<*>>) {
  @Suppress("UNCHECKED_CAST")
  fun <T> getForFormat(format: ClipboardFormat<T>): T? = entries.lastOrNull { it.format == format }?.value as T?

  val formats: List<ClipboardFormat<*>> get() = entries.map { it.format }

  override fun toString(): String = "ClipboardContent($entries)"
}

/** The system clipboard, in memory. */
class Clipboard {
  @Volatile var currentContent: ClipboardContent? = null

  /** Every content that was set, in order. */
  val history: MutableList<ClipboardContent> = Collections.synchronizedList(ArrayList())

  fun write(content: ClipboardContent?) {
    currentContent = content
    if (content != null) history.add(content)
  }
}

/** The host's windows: the clipboard, URLs it opened (recorded, no browser) and the selected window. */
class WindowManager {
  val systemClipboard: Clipboard = Clipboard()

  /** URLs opened through openUrl, in order. */
  val openedUrls: MutableList<String> = Collections.synchronizedList(ArrayList())

  /** The window last selected with [selectWindow], and whether it was activated. */
  @Volatile var selectedWindow: Any? = null
  @Volatile var activated: Boolean = false

  fun selectWindow(handlerScope: HandlerScope?, windowId: Any?, activate: Boolean = false) {
    selectedWindow = windowId
    activated = activate
  }

  companion object {
    private val perHost = Collections.synchronizedMap(WeakHashMap<Any, WindowManager>())
    private val fallback = WindowManager()

    /** The window manager of the current stand-in host (one per host). */
    val current: WindowManager
      get() {
        val host = runCatching { fleet.kernel.plugins.Host.current }.getOrNull() ?: return fallback
        return perHost.getOrPut(host) { WindowManager() }
      }
  }
}
