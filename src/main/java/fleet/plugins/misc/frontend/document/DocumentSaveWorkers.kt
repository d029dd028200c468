package fleet.plugins.misc.frontend.document

import com.jetbrains.rhizomedb.delete
import fleet.common.document.EditorEntity
import fleet.frontend.document.registerBeforeSaveStep
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.plugins.misc.frontend.editor.actions.autoTrimStep
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.withContext

/**
 * Starts auto-save, and registers the trim of each open editor as a step before its document is saved.
 */
fun ContributionScope.documentSaveWorkers() {
  worker("auto save") { autoSaveWorker() }
  worker("trim trailing spaces on save") {
    // launchOnEach runs one coroutine per editor entity. The finally block deletes the step inside
    // NonCancellable, because a cancelled coroutine could not otherwise run that change.
    each(EditorEntity).launchOnEach { editorEntity ->
      val step = change { registerBeforeSaveStep(editorEntity.document, autoTrimStep(editorEntity)) }
      // the step goes with its editor
      try { awaitCancellation() } finally { withContext(NonCancellable) { change { step.delete() } } }
    }
  }
}
