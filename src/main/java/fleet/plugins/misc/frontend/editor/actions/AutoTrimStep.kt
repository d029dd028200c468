package fleet.plugins.misc.frontend.editor.actions

import fleet.common.document.EditorEntity
import fleet.common.document.OTStorage
import kotlinx.coroutines.CoroutineScope

/**
 * Returns a step that trims the editor entity, ignoring the storage argument.
 */
internal fun autoTrimStep(editorEntity: EditorEntity): suspend CoroutineScope.(OTStorage) -> Unit = {
  // retries the trim up to three times
  safeMultipleRetry(3L) {
    trimEditorEntity(editorEntity)
  }
}
