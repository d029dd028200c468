// Stand-in for the host IDE (not the host itself): the frontend editor: layout with folds, carets, cancellable sagas, navigation.
package fleet.frontend.editor

import andel.editor.Caret
import andel.editor.MultiCaret
import andel.editor.MutableEditor
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.update
import andel.lines.Fold
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.set
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.EntityEditor
import fleet.common.document.newEditor
import kotlinx.coroutines.Job
import kotlinx.serialization.builtins.serializer
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext

/** An entity that belongs to an editor (popups, layout ...). */
interface EditorComponentEntity : Entity {
  val editor: EditorEntity get() = this[editorAttr]

  companion object : EntityType<EditorComponentEntity>(EditorComponentEntity::class, { EditorComponentEntityImpl(it) }) {
    val editorAttr = requiredTransient<EditorEntity>("editor")
  }
}

private data class EditorComponentEntityImpl(override val eid: EID) : EditorComponentEntity

/** A fold made by the user (not given by a language). */
data class SimpleFold(val id: Long) : Fold

/** The markup of an editor's layout: its folds. */
class EditorMarkup(val folds: Intervals<Long, Fold>)

/** How an editor lays its document out: the folded regions. */
data class EditorLayoutEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by EditorAttr
  val editorMarkup: EditorMarkup get() = EditorMarkup(this[FoldsAttr] ?: Intervals.empty())

  /** Removes the folds [remove] (by id) and adds the folds [add]. */
  fun toggleFolds(changeScope: ChangeScope, add: List<Interval<*, out Fold>>, remove: List<Interval<*, out Fold>>) {
    val current = editorMarkup.folds
    val removeIds = remove.mapNotNull { it.id as? Long }.toSet()
    val added = add.map { iv ->
      val id = iv.id as? Long ?: nextId.incrementAndGet()
      Interval<Long, Fold>(key = id, iv = iv.iv, persistent = iv.persistent, attachedToRestOfText = iv.attachedToRestOfText, content = iv.content)
    }
    this[FoldsAttr] = current.update(removeIds + added.map { it.id }, added)
  }

  companion object : EntityType<EditorLayoutEntity>(EditorLayoutEntity::class, ::EditorLayoutEntity) {
    /** Ids of the folds made by the frontend. */
    val nextId: AtomicLong = AtomicLong(1_000_000L)
    val EditorAttr = requiredTransient<EditorEntity>("layoutEditor")
    val FoldsAttr = optionalTransient<Intervals<Long, Fold>>("folds")
  }
}

val EditorEntity.layout: EditorLayoutEntity?
  get() = if (exists()) EditorLayoutEntity.all().firstOrNull { it.editor == this } else null

/** A new editor with a layout on [document] (what opening a document in a tab does). */
fun ChangeScope.openEditor(document: DocumentEntity, carets: List<Caret> = listOf(Caret(0L))): EditorEntity {
  val editor = newEditor(document, carets)
  new(EditorLayoutEntity) { it[EditorLayoutEntity.EditorAttr] = editor }
  return editor
}

val EditorEntity.multiCaret: MultiCaret get() = MultiCaret(carets)

/** Moves the carets (or edits) of the editor in the given change. */
fun EditorEntity.navigate(changeScope: ChangeScope, f: MutableEditor.() -> Unit) {
  EntityEditor(this).f()
}

// ---- cancellable sagas ----

/** A saga of an editor that Cancel may stop; [committed] once it has made its change. */
data class CancellableEditorSagaEntity(override val eid: EID) : Entity {
  val editor: EditorEntity by EditorAttr
  val job: Job? by JobAttr
  var committed: Boolean by CommittedAttr
  val collectDocDelta: Boolean by CollectDocDeltaAttr

  /** Commits the saga: from now on it no longer keeps its editor busy. */
  fun sagaChange() {
    if (exists()) committed = true
  }

  companion object : EntityType<CancellableEditorSagaEntity>(CancellableEditorSagaEntity::class, ::CancellableEditorSagaEntity) {
    val EditorAttr = requiredTransient<EditorEntity>("sagaEditor")
    val JobAttr = optionalTransient<Job>("sagaJob")
    val CommittedAttr = requiredValue("committed", Boolean.serializer())
    val CollectDocDeltaAttr = requiredValue("collectDocDelta", Boolean.serializer())
  }
}

/** Registers the calling coroutine as a cancellable saga of this editor. */
suspend fun EditorEntity.registerAsEditorCancellableSaga(collectDocDelta: Boolean = true): CancellableEditorSagaEntity {
  val job = coroutineContext[Job]
  val editor = this
  return fleet.kernel.change {
    new(CancellableEditorSagaEntity) {
      it[CancellableEditorSagaEntity.EditorAttr] = editor
      if (job != null) it[CancellableEditorSagaEntity.JobAttr] = job
      it[CancellableEditorSagaEntity.CommittedAttr] = false
      it[CancellableEditorSagaEntity.CollectDocDeltaAttr] = collectDocDelta
    }
  }
}

val EditorEntity.cancellableSagas: List<CancellableEditorSagaEntity>
  get() = CancellableEditorSagaEntity.all().filter { it.editor == this }

/** True while a cancellable saga of the editor runs and has not committed. */
val EditorEntity.isBusy: Boolean
  get() = cancellableSagas.any { !it.committed && it.job?.isActive != false }

/** Cancels the editor's sagas and forgets them. */
fun EditorEntity.cancelSagas() {
  for (saga in cancellableSagas) {
    saga.job?.cancel()
    saga.delete()
  }
}
