/*
 * Builds the change that applies a choice: it closes the popup, then edits the last editor's model
 * with the text, doing nothing more if no editor or model is found.
 */
package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.actions.getLastEditorEntity
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.plugins.PluginScope
import noria.ui.events.HandlerScope

internal fun pasteHistoryLineChange(
  entity: PasteHistoryPopupEntity,
  handlerScope: HandlerScope,
  pluginScope: PluginScope,
  line: String,
) = { change: ChangeScope ->
  entity.close(change)
  getLastEditorEntity(handlerScope.actionContext)?.let { editorEntity ->
    editorModel(editorEntity, pluginScope, false)?.mutate(pasteHistoryLineMutation(line))
  }
}
