/*
 * Provides a "Paste from History" editor action that collects the system clipboard text and the
 * copy buffer entries. It then opens a popup entity anchored at the primary caret that holds those
 * lines. A popup renderer registered alongside it draws that entity as a focused list with speed
 * search. The entity is the state shared by the action and the renderer: its lines attribute
 * carries the list, and deleting the entity removes the popup.
 */
package fleet.plugins.misc.frontend.editor

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists

import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.createAnchor
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.ui.largeShadow
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.reportedActions
import fleet.frontend.clipboard.CopyBufferState
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.EditorPopupEntity
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.components.toEditorPopup
import fleet.frontend.editor.multiCaret
import fleet.frontend.editorPopupRenderer
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga

import kotlinx.coroutines.launch

import noria.NoriaContext
import noria.model.CommonDataKeys
import noria.model.FleetActionIds
import noria.ui.components.list.ListViewOptions
import noria.ui.components.list.SpeedSearchOptions
import noria.ui.components.list.defaultListItemSpacing
import noria.ui.components.list.defaultListState
import noria.ui.components.list.listModel
import noria.ui.components.list.listView
import noria.ui.components.text
import noria.ui.loop.LocalWindowManager
import noria.windowManagement.extensions.clipboard
import noria.windowManagement.extensions.getText
import noria.windowManagement.extensions.setText

/**
 * Draws one popup entity's lines as a list whose size is held between 120x40 dp and 400x200 dp,
 * styled with a border, shadow and background that have rounded bottom corners.
 */
@Composable
internal fun NoriaContext.pasteHistoryPopup(entity: PasteHistoryPopupEntity) {
  val pluginScope = LocalPluginScope.current
  val windowManager = LocalWindowManager.current
  // The lines are used as their own display text, so any duplicates in the list remain as separate
  // rows.
  val listModel = listModel(entity.lines,
                            { line -> line },
                            state = defaultListState(),
                            options = ListViewOptions(requestFocus = true,
                                                      showListElementText = true,
                                                      speedSearchOptions = SpeedSearchOptions.Default(),
                                                      itemSpacing = defaultListItemSpacing()),
                            onConfirm = { line ->
                              pluginScope.launch {
                                // The chosen line also replaces the clipboard; the confirm handler
                                // inserts it into the document.
                                windowManager.clipboard.setText(line)
                                // Both steps run in the same launched coroutine, so the entity is
                                // deleted only after the clipboard text has been set.
                                change {
                                  entity.delete()
                                }
                              }
                            },
                            renderer = { line, opts -> pasteHistoryListItem(line, opts) },
                            confirmHandler = pasteHistoryConfirmHandler(pluginScope, windowManager, entity))
  val maxSize = Modifier.sizeIn(minWidth = 120.dp,
                                minHeight = 40.dp,
                                maxWidth = 400.dp,
                                maxHeight = 200.dp)
  listView(listModel,
           Modifier.then(maxSize).then(modifier()),
           requestFocus = true)
}

/**
 * The border, shadow and background all take the same shape, so their outlines line up.
 */
@Composable
private fun NoriaContext.modifier(): Modifier {
  // only the bottom corners are rounded
  val shape = RoundedCornerShape(bottomStart = 4.dp, bottomEnd = 4.dp)
  return Modifier
    .border(Thickness.regular, getTheme()[ThemeKeys.border], shape)
    .largeShadow(shape)
    .background(getTheme()[ThemeKeys.popupBackground], shape)
}

/**
 * If the editor no longer exists when the change runs, nothing happens. Otherwise, any existing
 * popups are closed first, so this popup is the only one left anchored at the given offset.
 */
private fun ChangeScope.showCopyBufferPopup(editor: EditorEntity, offset: Long, lines: List<String>) {
  if (editor.exists()) {
    closeAllPopups(editor)
    val anchor = createAnchor(editor.document, offset)
    new(PasteHistoryPopupEntity) {
      it.set(EditorPopupEntity.anchorAttr, anchor)
      it.set(EditorComponentEntity.editorAttr, editor)
      it.set(DocumentComponentEntity.documentAttr, editor.document)
      it.set(PasteHistoryPopupEntity.linesAttr, lines)
    }
  }
}

fun ContributionScope.pasteFromHistory() {
  actions {
    action(FleetActionIds.PasteFromHistory.id, "Paste from History\u2026") {
      val editor = required(FleetDataKeys.editorEntity)
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      dynamic {
        // These values are read when the action is evaluated, not when the callback runs, so the
        // popup opens at the caret offset from that moment.
        val caretOffset = editor.value.multiCaret.primaryCaret.offset
        // singleOrNull gives null when there are zero or several copy buffer states, and in that
        // case the copy buffer counts as empty.
        val currentClipboard = CopyBufferState.all().singleOrNull()
        val systemClipboardContent = windowManager.value.clipboard.getText()
        val copyBufferContent = currentClipboard?.content?.toList() ?: listOf()
        // A callback is only supplied when there is at least one line to show.
        if (systemClipboardContent != null || copyBufferContent.isNotEmpty()) {
          callback {
            coroutineScope.saga(editor.value) {
              // the system clipboard goes first unless it already heads the copy buffer
              val lines =
                if (systemClipboardContent != null) {
                  // The clipboard is compared only with the first buffer entry. For example,
                  // clipboard "a" with buffer ["a","b"] gives ["a","b"], and clipboard "c" gives
                  // ["c","a","b"]. Clipboard "b" gives ["b","a","b"], so the repeat remains.
                  if (systemClipboardContent != copyBufferContent.firstOrNull()) {
                    listOf(systemClipboardContent) + copyBufferContent
                  }
                  else {
                    copyBufferContent
                  }
                }
                else {
                  copyBufferContent
                }
              change {
                // The caret offset captured earlier is passed here, and an anchor is created at it
                // in the editor's document.
                showCopyBufferPopup(editor.value, caretOffset, lines)
              }
            }
          }
        }
      }
    }
  }
  // Each PasteHistoryPopupEntity is drawn as an editor popup shifted by EditorPopupOffset from its
  // anchor.
  editorPopupRenderer(PasteHistoryPopupEntity) { entity ->
    toEditorPopup(EditorPopupOffset) {
      pasteHistoryPopup(entity)
    }
  }
  // Reports the action id so that it appears among this contribution's reported actions.
  reportedActions { listOf(FleetActionIds.PasteFromHistory) }
}
