/*
 * Builds an editor mutation applying a versioned operation to the editor's document as a diff.
 */
package fleet.plugins.misc.frontend.editor.actions

import andel.editor.MutableEditor
import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.applyDiff

internal fun trimLinesEndEdit(op: VersionedOperation): (MutableEditor) -> Unit = { editor: MutableEditor ->
  applyDiff(editor.document, op)
}
