package fleet.plugins.misc.frontend.editor.actions

import andel.operation.Operation
import andel.operation.plus
import andel.text.textLines
import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.EditorEntity
import fleet.common.document.OTStorage
import fleet.common.document.trimTrailingSpacesOnSave
import fleet.common.settings.querySettings
import fleet.kernel.change
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import noria.model.components.editor.EditorModel
import kotlin.coroutines.cancellation.CancellationException

private val logger = KLoggers.logger("fleet.plugins.misc.frontend.editor.actions.AutoTrimStep")

/**
 * Returns a step that trims the editor entity, ignoring the storage argument.
 */
internal fun autoTrimStep(editorEntity: EditorEntity): suspend CoroutineScope.(OTStorage) -> Unit = {
  // retries the trim up to three times
  safeMultipleRetry(3L) {
    trimEditorEntity(editorEntity)
  }
}

/**
 * Runs [f] until it succeeds, at most [times] times; the last failure is logged, not thrown.
 */
internal suspend fun safeMultipleRetry(times: Long, f: suspend () -> Unit) {
  for (attempt in 1..times) {
    try {
      return f()
    }
    catch (e: CancellationException) {
      throw e
    }
    catch (e: Throwable) {
      if (attempt == times) logger.error(e, "Failed $times times: ${e.message}")
    }
  }
}

/**
 * With trimTrailingSpacesOnSave on, deletes the trailing spaces and tabs of each line outside the
 * ranges that the registered providers ignore, as one editor edit.
 */
internal suspend fun trimEditorEntity(editorEntity: EditorEntity) {
  if (!querySettings(trimTrailingSpacesOnSave)) return
  change {
    val model = EditorModel(editorEntity)
    val text = model.editor.document.text
    val ignored = IgnoredLinesForTrimProviderEntity.all().flatMap { it.provider.ignoredLineRanges(editorEntity) }
    val lines = text.view().textLines()
    val parts = (0 until lines.lineCount).filter { n -> ignored.none { n in it } }.mapNotNull { n ->
      val line = lines.line(n).textWithoutSeparator()
      val kept = line.trimEnd(' ', '\t').length
      if (kept == line.length) null else Operation.deleteAt(lines.line(n).fromChar + kept, line.substring(kept), text.charCount)
    }
    if (parts.isNotEmpty()) {
      model.mutate(trimLinesEndEdit(VersionedOperation(parts.reduce { a, b -> a + b }, editorEntity.document.version)))
    }
  }
}
