// Stand-in for the host IDE (not the host itself): smart mode, the indexing state and its "indexing in progress" dialog.
package fleet.frontend.smartMode

import java.util.Collections

/** Whether indexing runs (a test or the example sets it), and the indexing dialogs that were shown. */
object Indexing {
  @Volatile var running: Boolean = false

  /** The process names of the indexing dialogs shown, in order. */
  val shownDialogs: MutableList<String> = Collections.synchronizedList(ArrayList())

  fun reset() {
    running = false
    shownDialogs.clear()
  }
}

/**
 * Runs [body] unless it needs smart mode while indexing runs; then shows the indexing dialog for
 * [src] instead and returns null.
 */
suspend fun <T> runOrShowDialogIfIndexingIfNeeded(src: String, requireSmartMode: Boolean, body: suspend () -> T): T? {
  if (requireSmartMode && Indexing.running) {
    Indexing.shownDialogs.add(src)
    return null
  }
  return body()
}
