/*
 * Builds the confirm callback for the paste history popup; it returns Propagate.STOP at once while
 * a coroutine applies the newline-joined lines and then activates the last editor's window.
 */
package fleet.plugins.misc.frontend.editor

import fleet.frontend.actions.getLastEditorEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import noria.model.Propagate
import noria.ui.events.HandlerScope
import noria.windowManagement.api.WindowManager

internal fun pasteHistoryConfirmHandler(
  pluginScope: PluginScope,
  windowManager: WindowManager,
  entity: PasteHistoryPopupEntity,
) =
  { handlerScope: HandlerScope, lines: List<String> ->
    val joined = lines.joinToString("\n")
    pluginScope.launch {
      // Joining on the change makes the window switch wait until the edit has been applied.
      change(pasteHistoryLineChange(entity, handlerScope, pluginScope, joined))?.join()
      getLastEditorEntity(handlerScope.actionContext)?.let { editorEntity ->
        windowManager.selectWindow(handlerScope, getWindowId(editorEntity.id), activate = true)
      }
    }
    Propagate.STOP
  }
