package fleet.plugins.misc.frontend.navigation

import fleet.common.document.EditorEntity
import fleet.frontend.notifications.showEditorNotification
import fleet.kernel.change

/**
 * Tells, on the editor the navigation started from, that it found no location to open.
 */
internal suspend fun showNavigationErrorNotification(editorEntity: EditorEntity) {
  // The notification is written in its own change, so the caller need not be inside one.
  change {
    showEditorNotification(editorEntity, "No locations to navigate to")
  }
}
