/*
 * Checks that loading the plug-in registers editor actions, settings keys and workers, then runs
 * text-editing actions and compares the resulting document text and carets. Each scenario opens an
 * editor with a caret or selection, runs one action by its id through the host, and reads back the
 * text. The edit helper does all of this in one call, so each call starts from a new host and
 * editor. Scenarios with several carets or several steps build the editor by hand and run actions
 * on it more than once.
 */
package fleet.plugins.misc.frontend

import andel.editor.Caret
import andel.editor.CaretPosition
import fleet.frontend.actions.presentAction
import fleet.frontend.actions.registeredActions
import fleet.frontend.editor.actions.EditorActionId
import fleet.kernel.change
import fleet.kernel.plugins.WorkersKey
import fleet.frontend.settings.SettingsKeysKey
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EditorActionsTest {
  @Test
  fun `loading the plug-in registers its contributions`() {
    val host = loadPlugin()
    val ids = host.registeredActions().map { it.id.id }
    // Both a built-in editor action id and the plug-in's own "paste-files" id must be present; the
    // full id list is the failure message.
    assertTrue(EditorActionId.MoveLineDown.id.id in ids && "paste-files" in ids, ids.toString())
    assertTrue(host.contributionScope.contributions(SettingsKeysKey).isNotEmpty())
    assertTrue(host.contributionScope.contributions(WorkersKey).isNotEmpty())
  }

  /**
   * Each call loads its own host and editor, so calls never share state; selectionEnd defaults to
   * offset, which gives a bare caret with no selection.
   */
  private fun edit(action: EditorActionId, text: String, offset: Long, selectionEnd: Long = offset): String = runBlocking {
    val host = loadPlugin()
    val editor = openEditor(text, offset, selectionEnd)
    host.run(action.id.id, editorContext(editor))
    editor.document.text
  }

  @Test
  fun `toggle case`() = runBlocking {
    // The selection 4..9 covers "Hello". Mixed case becomes upper case, and the next line shows
    // that all upper case becomes lower case.
    assertEquals("say HELLO", edit(EditorActionId.ToggleCase, "say Hello", 4, 9))
    assertEquals("say hello", edit(EditorActionId.ToggleCase, "say HELLO", 4, 9))
    // A bare caret at 1 lies inside "say", so the whole word under the caret is toggled.
    assertEquals("SAY Hello", edit(EditorActionId.ToggleCase, "say Hello", 1))
    val host = loadPlugin()
    val editor = openEditor("say Hello World", 4, 15)
    // On "Hello World" the first run upper-cases the mixed text and the second lower-cases it
    // again.
    repeat(2) { host.run(EditorActionId.ToggleCase.id.id, editorContext(editor)) }
    assertEquals("say hello world", editor.document.text)
    // One caret selects 4..7 and a second bare caret sits at 8, both within "hello"; the expected
    // result has the whole word upper-cased.
    change { editor.carets = listOf(Caret(CaretPosition(7L, 4L, 7L)), Caret(8L)) }
    host.run(EditorActionId.ToggleCase.id.id, editorContext(editor))
    assertEquals("say HELLO world", editor.document.text)
  }

  @Test
  fun `move lines up and down`() = runBlocking {
    val host = loadPlugin()
    // Offset 2 is the start of line "b".
    val editor = openEditor("a\nb\nc", 2)
    host.run(EditorActionId.MoveLineUp.id.id, editorContext(editor))
    assertEquals("b\na\nc", editor.document.text)
    // The caret follows its line up to offset 0.
    assertEquals(0L, editor.carets.single().offset)
    assertEquals("b\na\nc", edit(EditorActionId.MoveLineDown, "a\nb\nc", 0))
    // The first line cannot move up, and offset 4 (line "c") cannot move down, so both texts stay
    // unchanged.
    assertEquals("a\nb\nc", edit(EditorActionId.MoveLineUp, "a\nb\nc", 0))
    assertEquals("a\nb\nc", edit(EditorActionId.MoveLineDown, "a\nb\nc", 4))
    // a selection over two lines moves both; one ending at a line start leaves that line
    assertEquals("c\na\nb", edit(EditorActionId.MoveLineDown, "a\nb\nc", 0, 3))
    assertEquals("b\na\nc", edit(EditorActionId.MoveLineDown, "a\nb\nc", 0, 2))
    val two = openEditor("a\nb\nc", 2)
    // Carets at 0 and 2 sit on the first two lines. Since the first line cannot move up, the
    // expected text stays as it was instead of only "b" moving.
    change { two.carets = listOf(Caret(0L), Caret(2L)) }
    host.run(EditorActionId.MoveLineUp.id.id, editorContext(two))
    assertEquals("a\nb\nc", two.document.text)
  }

  @Test
  fun `duplicate line and selection, named after the carets`() = runBlocking {
    assertEquals("a\nb\nb\nc", edit(EditorActionId.DuplicateLine, "a\nb\nc", 2))
    // A selection of 1..2 duplicates just "b" in place, not the whole line.
    assertEquals("abbc", edit(EditorActionId.DuplicateLine, "abc", 1, 2))
    val host = loadPlugin()
    val editor = openEditor("abc", 1, 2)
    // The presented name depends on the carets: one selection gives "Duplicate Selection".
    assertEquals("Duplicate Selection", host.presentAction(EditorActionId.DuplicateLine.id.id, editorContext(editor)).name)
    // A bare caret together with a selecting caret gives the mixed name.
    change { editor.carets = listOf(Caret(0L), Caret(CaretPosition(2L, 1L, 2L))) }
    assertEquals("Duplicate Lines/Selections", host.presentAction(EditorActionId.DuplicateLine.id.id, editorContext(editor)).name)
  }

  @Test
  fun `sort lines`() {
    // The order ignores case: "Banana" sorts between "apple" and "cherry".
    assertEquals("apple\nBanana\ncherry", edit(EditorActionId.SortLinesAscending, "cherry\napple\nBanana", 0))
    assertEquals("cherry\nBanana\napple", edit(EditorActionId.SortLinesDescending, "cherry\napple\nBanana", 0))
    // The selection 0..4 ends at the start of line "a", so only "c" and "b" are sorted and "a" and
    // "d" stay in place.
    assertEquals("b\nc\na\nd", edit(EditorActionId.SortLinesAscending, "c\nb\na\nd", 0, 4))
    // The trailing newline stays at the end after sorting instead of becoming an empty first line.
    assertEquals("Alpha\ncharlie\ndelta\n", edit(EditorActionId.SortLinesAscending, "delta\nAlpha\ncharlie\n", 0))
  }
}
