package fleet.plugins.misc.frontend.editor

import andel.editor.MutableEditor
import andel.editor.carets
import andel.operation.Operation
import andel.operation.plus
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.delete
import fleet.frontend.editor.components.EditorPopupEntity
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The paste-from-history popup of an editor; it lists the lines to choose from, and deleting it
 * closes the popup.
 */
data class PasteHistoryPopupEntity(override val eid: EID) : EditorPopupEntity {
  val lines: List<String> by linesAttr

  fun close(changeScope: ChangeScope) = changeScope.delete(this)

  companion object : EntityType<PasteHistoryPopupEntity>(PasteHistoryPopupEntity::class, ::PasteHistoryPopupEntity) {
    val linesAttr = requiredValue("lines", ListSerializer(String.serializer()))
  }
}

/**
 * Inserts the line at each caret; every part is written against the text before the edit.
 */
internal fun pasteHistoryLineMutation(line: String): MutableEditor.() -> Unit = {
  val length = document.text.charCount
  carets.map { Operation.insertAt(it.offset, line, length) }.reduceOrNull { a, b -> a.plus(b) }?.let { document.edit(it) }
}

/**
 * The window of an entity is addressed by the entity's id.
 */
internal fun getWindowId(id: Any): Any = id
