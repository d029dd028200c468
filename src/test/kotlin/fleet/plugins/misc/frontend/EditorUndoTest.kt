/*
 * Checks editor cancel behaviour and undo/redo through actions. Cancel closes the problems view,
 * or cancels sagas registered as cancellable on the editor, and each action is hidden when it has
 * nothing to do. Undo and redo are driven by running one edit and then reading each action's
 * presentation. A final scenario marks the undo group as global and reads the single
 * GlobalUndoEntity that the undo writes. Every scenario runs on a freshly loaded host under a
 * 10-second timeout.
 */
package fleet.plugins.misc.frontend

import fleet.common.undo.GlobalUndoEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.presentAction
import fleet.frontend.actions.runTrigger
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.editor.components.isProblemsViewOpen
import fleet.frontend.editor.components.openProblemsView
import fleet.frontend.editor.isBusy
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.kernel.change
import fleet.kernel.plugins.Host
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import noria.model.ActionContext
import noria.model.CommonTrigger
import noria.model.components.editor.EditorDataKeys
import noria.model.components.editor.EditorModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class EditorUndoTest {
  /**
   * The 10_000 ms timeout turns a hang in any waitFor or await into a test failure.
   */
  private fun editorTest(body: suspend CoroutineScope.(Host) -> Unit) = runBlocking { withTimeout(10_000) { body(loadPlugin()) } }
  private val undo = EditorActionId.Undo.id.id
  private val redo = EditorActionId.Redo.id.id
  private val moveDown = EditorActionId.MoveLineDown.id.id

  @Test
  fun `cancel closes the problems view, hidden with a selection or the view closed`() = editorTest { host ->
    val close = EditorActionId.CloseProblemsView.id.id
    val e = openEditor("a\nb", 0)
    // With the problems view not open, the close action is hidden.
    assertTrue(host.presentAction(close, editorContext(e)).hidden)
    change { e.openProblemsView() }
    // The generic Cancel trigger reaches the close action and reports it as performed.
    assertTrue(host.runTrigger(CommonTrigger.Cancel, editorContext(e)).await().performed)
    assertFalse(e.isProblemsViewOpen)
    // With a selection 0..1 the close action stays hidden even though the view is open, leaving
    // Cancel free for the selection.
    val s = openEditor("a\nb", 0, 1)
    change { s.openProblemsView() }
    assertTrue(host.presentAction(close, editorContext(s)).hidden)
  }

  @Test
  fun `cancel stops the editor's cancellable sagas, hidden when idle`() = editorTest { host ->
    val cancel = EditorActionId.CancelRunningProcess.id.id
    val e = openEditor("a", 0)
    assertTrue(host.presentAction(cancel, editorContext(e)).hidden)
    // The saga runs as a child of the test's scope, registers itself and then suspends until it is
    // cancelled.
    val saga = launch { e.registerAsEditorCancellableSaga(); awaitCancellation() }
    // Waiting for isBusy makes sure the registration is visible before Cancel is triggered.
    waitFor { e.isBusy }
    assertTrue(host.runTrigger(CommonTrigger.Cancel, editorContext(e)).await().performed)
    // Joining lets the cancellation finish before isCancelled and isBusy are checked.
    saga.join()
    assertTrue(saga.isCancelled && !e.isBusy)
    assertTrue(host.presentAction(cancel, editorContext(e)).hidden)
  }

  @Test
  fun `undo and redo an edit, no callback with nothing to undo or redo`() = editorTest { host ->
    val e = openEditor("a\nb\nc", 0)
    // A fresh editor has no undo history, so the undo action has no callback.
    assertFalse(host.presentAction(undo, editorContext(e)).hasCallback)
    host.run(moveDown, editorContext(e))
    // After a new edit there is nothing to redo.
    assertFalse(host.presentAction(redo, editorContext(e)).hasCallback)
    assertTrue(host.run(undo, editorContext(e)))
    // Undo restores both the text and the caret, which was at offset 0 before the move.
    assertEquals("a\nb\nc" to 0L, e.document.text to e.carets.single().offset)
    assertTrue(host.run(redo, editorContext(e)))
    assertEquals("b\na\nc", e.document.text)
  }

  @Test
  fun `a global undo group completes after the local undo, and needs an editor entity`() = editorTest { host ->
    val e = openEditor("a\nb\nc", 0)
    host.run(moveDown, editorContext(e))
    // The move produced exactly one undo group; marking it global sends the next undo through the
    // global undo path.
    val group = EditorModel(e).editor.undoLog.groups.single().apply { global = true }
    host.run(undo, editorContext(e))
    // Exactly one GlobalUndoEntity must exist, recording user "local", the group's id, position 0
    // and isRedo false.
    val done = GlobalUndoEntity.all().single()
    assertEquals(listOf("a\nb\nc", "local", listOf(group.id), 0, false),
                 listOf(e.document.text, done.user, done.groupIds, done.position, done.isRedo))
    assertFalse(e.isBusy)
    // This context holds only the editor model and no editor entity.
    val noEntity = ActionContext.of(EditorDataKeys.editorModel to EditorModel(e))
    assertThrows<IllegalStateException> { host.run(redo, noEntity) }
    // The failed redo leaves the count of global undo records at 1.
    assertEquals(1, GlobalUndoEntity.all().size)
  }
}
