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
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.realizedView
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The paste-from-history popup of an editor; it lists the lines to choose from, and deleting it
 * closes the popup.
 */
data class PasteHistoryPopupEntity(override val eid: EID) : EditorPopupEntity {
  val lines: List<String> by linesAttr

  /**
   * close needs a ChangeScope, so a popup can only be closed inside a change.
   */
  fun close(changeScope: ChangeScope) = changeScope.delete(this)

  companion object : EntityType<PasteHistoryPopupEntity>(PasteHistoryPopupEntity::class, ::PasteHistoryPopupEntity) {
    // Every popup carries its list of lines, but the list may be empty.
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
 * The id of the window whose focused panel shows the editor with [id] in its active tab; null when
 * no window shows it.
 */
internal fun getWindowId(id: Any): Any? = WindowEntity.all().firstOrNull { window ->
  val tab = (window.layout().focusedChild as? SplitPanelEntity)?.active?.active
  // A window whose focused child is not a split panel, or whose active tab has no realized editor,
  // yields null here and never matches.
  tab?.let { realizedView(it) }?.editor?.id == id
}?.id
