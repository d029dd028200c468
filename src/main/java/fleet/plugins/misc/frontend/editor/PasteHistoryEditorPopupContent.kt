/*
 * Draws the popup body by passing the entity on to pasteHistoryPopup.
 */
package fleet.plugins.misc.frontend.editor

import noria.NoriaContext

internal fun NoriaContext.pasteHistoryPopupContent(entity: PasteHistoryPopupEntity) {
  pasteHistoryPopup(entity)
}
