/*
 * Wraps the popup entity as a modal editor popup with an empty header, whose body is drawn by
 * pasteHistoryPopupContent.
 */
package fleet.plugins.misc.frontend.editor

import fleet.frontend.editor.components.toEditorPopup
import fleet.kernel.plugins.PluginScope
import noria.model.PopupFocusPolicy

internal fun PluginScope.pasteHistoryPopup(entity: PasteHistoryPopupEntity) =
  entity.toEditorPopup(
    pluginScope = this,
    focusPolicy = PopupFocusPolicy.Modal,
    header = { _, _ -> },
    content = { pasteHistoryPopupContent(it) },
  )
