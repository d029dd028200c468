/*
 * Checks the folding actions against one 60-character line of digits, so every offset from 0 to 60
 * is valid. The foldable regions are handed to each action as Intervals under
 * EditorDataKeys.foldableRegions, and extra data keys can be added. Existing folds are set up
 * directly through the layout, bypassing the actions. Results are read back as fold ranges sorted
 * by start, together with the caret offsets. foldTest loads a fresh host before each body under a
 * 10-second timeout.
 */
package fleet.plugins.misc.frontend

import andel.editor.Caret
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.lines.Fold
import andel.text.TextRange
import fleet.common.document.EditorEntity
import fleet.frontend.editor.SimpleFold
import fleet.frontend.editor.actions.EditorFoldingActionId
import fleet.frontend.editor.actions.EditorFoldingActionId.*
import fleet.frontend.editor.actions.foldDataKey
import fleet.frontend.editor.actions.foldIdKey
import fleet.frontend.editor.layout
import fleet.kernel.change
import fleet.kernel.plugins.Host
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import noria.model.DataKey
import noria.model.components.editor.EditorDataKeys
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FoldingTest {
  /**
   * Sixty characters with no newline, so the whole text is a single line.
   */
  private val text = "0123456789".repeat(6)
  private lateinit var host: Host

  /**
   * Builds a fold interval whose id is used both as the interval id and in its SimpleFold content.
   */
  private fun iv(id: Long, from: Long, to: Long) = Interval<Long, Fold>(id, TextRange(from, to), content = SimpleFold(id))
  /**
   * Sorting by start keeps comparisons independent of the order in which the markup stores the
   * folds.
   */
  private val EditorEntity.folds get() = layout!!.editorMarkup.folds.intervals.map { it.from to it.to }.sortedBy { it.first }
  private val EditorEntity.offsets get() = carets.map { it.offset }
  private suspend fun EditorEntity.fold(vararg folds: Interval<Long, Fold>) = change { layout!!.toggleFolds(this, folds.toList(), emptyList()) }

  /**
   * The given regions become the foldable regions, and any extra pairs go into the same context.
   */
  private suspend fun EditorEntity.run(id: EditorFoldingActionId, regions: List<Interval<Long, Fold>> = emptyList(), vararg more: Pair<DataKey<*>, Any?>) =
    host.run(id.id.id, editorContext(this, EditorDataKeys.foldableRegions to Intervals(regions), *more))

  /**
   * host is assigned inside runBlocking before the body runs, so each test uses its own host.
   */
  private fun foldTest(body: suspend () -> Unit) = runBlocking { withTimeout(10_000) { host = loadPlugin(); body() } }

  @Test
  fun `toggle folding folds the region at the caret, opens it again, longest nested fold first`() = foldTest {
    val e = openEditor(text, 15)
    change { e.carets += Caret(1) }
    // The caret at 15 lies inside 10..20 and the caret at 1 lies outside it.
    e.run(ToggleFolding, listOf(iv(1, 10, 20)))
    // After folding, the inside caret has moved to the fold end 20 while the caret at 1 keeps its
    // offset.
    assertEquals(listOf(10L to 20L) to listOf(20L, 1L), e.folds to e.offsets)
    e.run(ToggleFolding, listOf(iv(1, 10, 20)))
    assertEquals(emptyList<Any>(), e.folds)
    val n = openEditor(text, 15)
    // Two nested folds already exist, 10..20 inside 5..50, and no foldable regions are passed.
    n.fold(iv(1, 10, 20), iv(2, 5, 50))
    n.run(ToggleFolding)
    // Toggling at caret 15 opens the longer 5..50 first, leaving 10..20 folded.
    assertEquals(listOf(10L to 20L), n.folds)
  }

  @Test
  fun `toggle rules - id before data before carets, carets on a boundary, shorter folds inside`() = foldTest {
    val regions = listOf(iv(3, 10, 20))
    val e = openEditor(text, 15)
    e.fold(iv(1, 40, 50))
    // With both keys set, the fold id wins: fold 1 (40..50) is opened, and neither 30..35 nor the
    // caret's region 10..20 is folded.
    e.run(ToggleFolding, regions, foldIdKey to 1L, foldDataKey to iv(2, 30, 35))
    assertEquals(emptyList<Any>(), e.folds)
    e.run(ToggleFolding, regions, foldDataKey to iv(2, 30, 35))
    // The fold data alone takes priority over the caret's region; caret 15 is outside 30..35 and
    // keeps its offset.
    assertEquals(listOf(30L to 35L) to listOf(15L), e.folds to e.offsets)
    e.run(ToggleFolding, regions, foldDataKey to iv(2, 30, 35))
    assertEquals(emptyList<Any>(), e.folds)
    // Offset 10 is exactly the start of region 10..20.
    val b = openEditor(text, 10)
    b.run(ToggleFolding, regions)
    // A caret on the start boundary still folds the region, and it stays at 10 instead of moving
    // to the end.
    assertEquals(listOf(10L to 20L) to listOf(10L), b.folds to b.offsets)
    b.run(ExpandFolding)
    b.run(CollapseFolding, regions)
    // Expanding and then collapsing with the caret on the boundary gives the same fold and caret
    // as toggling.
    assertEquals(listOf(10L to 20L) to listOf(10L), b.folds to b.offsets)
    val s = openEditor(text, 25)
    s.fold(iv(4, 10, 20))
    // Caret 25 lies in both 5..30, which already holds the fold 10..20, and 22..60.
    s.run(ToggleFolding, listOf(iv(5, 5, 30), iv(6, 22, 60)))
    // The existing 10..20 fold remains, 22..60 is added instead of 5..30, and the caret moves to
    // its end, 60.
    assertEquals(listOf(10L to 20L, 22L to 60L) to listOf(60L), s.folds to s.offsets)
  }

  @Test
  fun `expand folding opens the folds touching a caret`() = foldTest {
    val e = openEditor(text)
    e.fold(iv(1, 10, 20), iv(2, 30, 40), iv(3, 45, 50))
    // Caret 15 is inside 10..20 and caret 40 is on the end boundary of 30..40.
    change { e.carets = listOf(Caret(15), Caret(40)) }
    e.run(ExpandFolding)
    // Both touched folds open, while 45..50, untouched by any caret, stays folded.
    assertEquals(listOf(45L to 50L), e.folds)
  }

  @Test
  fun `collapse folding folds the innermost region at the carets once`() = foldTest {
    val e = openEditor(text, 15)
    change { e.carets += listOf(Caret(16), Caret(1)) }
    // Carets 15 and 16 are both in the inner region 12..18, yet it is folded only once, and carets
    // 1, 15 and 16 keep their offsets.
    e.run(CollapseFolding, listOf(iv(1, 10, 20), iv(2, 12, 18)))
    assertEquals(listOf(12L to 18L) to listOf(15L, 16L, 1L), e.folds to e.offsets)
  }

  @Test
  fun `fold selection folds the regions wholly inside it`() = foldTest {
    val e = openEditor(text, 5, 32)
    // The selection 5..32 wholly contains only 10..20; 15..35 and 30..40 reach past its end.
    e.run(FoldSelection, listOf(iv(1, 10, 20), iv(2, 15, 35), iv(3, 30, 40)))
    assertEquals(listOf(10L to 20L), e.folds)
  }

  @Test
  fun `fold selected text folds the selection without its trailing newline`() = foldTest {
    // The selection 0..4 is "abc\n"; the extra caret at 9 has no selection and adds no fold.
    val e = openEditor("abc\ndef\nghi", 0, 4)
    change { e.carets += Caret(9) }
    e.run(FoldSelectedText)
    // The fold stops at 3, before the newline, and the carets stay at 4 and 9.
    assertEquals(listOf(0L to 3L) to listOf(4L, 9L), e.folds to e.offsets)
  }

  @Test
  fun `toggle largest fold on the caret lines`() = foldTest {
    // Offset 5 is the start of the line "bbbbbbbbbb", which spans 5..15.
    val e = openEditor("aaaa\nbbbbbbbbbb\ncc", 5)
    e.fold(iv(1, 0, 3), iv(2, 6, 8), iv(3, 9, 14))
    e.run(ToggleLargestFoldOnCaretLines)
    // Of the folds on that line, 6..8 and 9..14, the larger 9..14 is toggled open; 0..3 on another
    // line is untouched.
    assertEquals(listOf(0L to 3L, 6L to 8L), e.folds)
  }
}
