package fleet.plugins.misc.frontend

import andel.editor.Caret
import andel.editor.CaretPosition
import fleet.common.document.EditorEntity
import fleet.common.document.newDocument
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.runAction
import fleet.frontend.editor.openEditor
import fleet.kernel.change
import fleet.kernel.plugins.Host
import noria.model.ActionContext
import noria.model.DataKey
import noria.model.components.editor.EditorDataKeys
import noria.model.components.editor.EditorModel

/** Loads the plug-in through its entry class, as the host does. */
fun loadPlugin(startWorkers: Boolean = false): Host = Host().also { it.load(MiscFrontendPlugin(), startWorkers) }

/** Opens an editor on [text] with one caret at [offset], selecting up to [selectionEnd]. */
suspend fun openEditor(text: String, offset: Long = 0L, selectionEnd: Long = offset): EditorEntity =
  change { openEditor(newDocument(text), listOf(Caret(CaretPosition(offset, minOf(offset, selectionEnd), maxOf(offset, selectionEnd))))) }

/**
 * The editor's model is built from [editor]; the pairs in [more] are added after the two editor
 * keys.
 */
fun editorContext(editor: EditorEntity, vararg more: Pair<DataKey<*>, Any?>): ActionContext =
  ActionContext.of(FleetDataKeys.editorEntity to editor, EditorDataKeys.editorModel to EditorModel(editor), *more)

/** Runs the registered action and waits for what it launched; true when it ran. */
suspend fun Host.run(id: String, context: ActionContext): Boolean = runAction(id, context).await().performed
