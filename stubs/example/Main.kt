// Stand-in for the host IDE (not the host itself): the example start, doing the host's part only.
package example

import andel.editor.Caret
import fleet.common.document.newDocument
import fleet.frontend.DialogRenderersKey
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.registeredActions
import fleet.frontend.actions.runAction
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.editor.components.EditorPopupRenderersKey
import fleet.frontend.editor.openEditor
import fleet.frontend.settings.SettingsKeysKey
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.kernel.plugins.WorkersKey
import fleet.plugins.misc.frontend.MiscFrontendPlugin
import kotlinx.coroutines.runBlocking
import noria.model.ActionContext
import noria.model.components.editor.EditorDataKeys
import noria.model.components.editor.EditorModel

fun main(): Unit = runBlocking {
  val host = Host()
  val scope = host.load(MiscFrontendPlugin(), startWorkers = false)
  host.registeredActions().forEach { println("action ${it.id.id}: ${it.name}") }
  println("settings: ${scope.contributions(SettingsKeysKey).size}, workers: ${scope.contributions(WorkersKey).size}, " +
          "renderers: ${scope.contributions(DialogRenderersKey).size + scope.contributions(EditorPopupRenderersKey).size}")
  val editor = change { openEditor(newDocument("a\nb\nc"), listOf(Caret(0L))) }
  println("before: ${editor.document.text.replace("\n", "\\n")}")
  host.runAction(EditorActionId.MoveLineDown.id, ActionContext.of(FleetDataKeys.editorEntity to editor,
                                                                  EditorDataKeys.editorModel to EditorModel(editor))).await()
  println("after: ${editor.document.text.replace("\n", "\\n")}")
  host.stop()
}
