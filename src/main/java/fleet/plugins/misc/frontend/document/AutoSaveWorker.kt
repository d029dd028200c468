/*
 * Saves all open files when no window is focused or when a window's focused tab shows a
 * save-sensitive view. A reactive query recomputes that condition, and the worker saves each time
 * it becomes true.
 */
package fleet.plugins.misc.frontend.document

import com.jetbrains.rhizomedb.takeIfExists

import fleet.frontend.document.saveAllFiles
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.realizedView
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query

import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun autoSaveWorker() {
  query {
    val windows = WindowEntity.all()
    // distinctUntilChanged means a steady true saves only once, and a later save needs a drop to
    // false first.
    windows.none { w -> w.focused }
      || windows.any(WindowEntity::isSaveSensitiveTabFocused)
  }.asValuesFlow().distinctUntilChanged()
    .collect { shouldSave ->
      if (shouldSave) {
        saveAllFiles()
      }
    }
}

private fun WindowEntity.isSaveSensitiveTabFocused(): Boolean {
  // Null when the focused child is not a split panel or no longer exists, which makes the result
  // false.
  val splitPanel = (layout().focusedChild as? SplitPanelEntity)?.takeIfExists()
  // only the active tab of the focused split panel is checked
  val tab = splitPanel?.active?.active
  val view = tab?.let { realizedView(it) }
  return view?.saveSensitive ?: false
}
