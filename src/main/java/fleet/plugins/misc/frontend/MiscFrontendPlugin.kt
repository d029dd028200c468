/*
 * Loads the plug-in: the one load call registers the NPS notification entity types under
 * EntityTypesKey, then calls the package's contribution functions in turn on the same
 * ContributionScope, so everything they contribute goes to one scope. Of these calls,
 * documentSaveWorkers is the one shown here: it starts auto-save and keeps, for each open editor,
 * a trim step that runs before that editor's document is saved.
 */
package fleet.plugins.misc.frontend

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.EntityTypesKey
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.Plugin
import fleet.plugins.misc.frontend.clipboard.fileClipboardActions
import fleet.plugins.misc.frontend.document.documentSaveWorkers
import fleet.plugins.misc.frontend.editor.actions.editorActions
import fleet.plugins.misc.frontend.editor.actions.foldingActions
import fleet.plugins.misc.frontend.editor.pasteFromHistory
import fleet.plugins.misc.frontend.editor.registerChangeEncodingAction
import fleet.plugins.misc.frontend.editor.registerChangeLineEndingsAction
import fleet.plugins.misc.frontend.fus.frontendCustomSettingsUIFus
import fleet.plugins.misc.frontend.fus.fsdFusWorker
import fleet.plugins.misc.frontend.fus.registerFsdReports
import fleet.plugins.misc.frontend.license.fleetExpirationWorker
import fleet.plugins.misc.frontend.navigation.navigationActions
import fleet.plugins.misc.frontend.notifications.NPSNotificationEntityTypeProvider
import fleet.plugins.misc.frontend.notifications.exceptions.reportExceptions
import fleet.plugins.misc.frontend.notifications.fsdErrorNotifications
import fleet.plugins.misc.frontend.notifications.setupUserSatisfactionSurveyNotifications
import fleet.plugins.misc.frontend.notifications.showNotificationsCommandHandler
import fleet.plugins.misc.frontend.settings.editorSettingsKeysExt
import fleet.plugins.misc.frontend.settings.frontendCustomSettingsUI
import fleet.plugins.misc.frontend.settings.frontendSettingsKeysExt
import fleet.plugins.misc.frontend.undo.undoActions
import fleet.plugins.misc.frontend.workspace.GotoRecentWorkspaceProvider
import fleet.plugins.misc.frontend.workspace.rosettaEmulationWorker

/**
 * The plug-in's entry class: the host calls it once, and it makes every contribution of the plug-in.
 */
class MiscFrontendPlugin : Plugin {
  /**
   * The host calls this when it loads the plug-in, as DocumentSaveTest does with
   * Host.load(MiscFrontendPlugin()) after its setup change.
   */
  override fun ContributionScope.load() {
    NPSNotificationEntityTypeProvider.entityTypes.forEach { register(EntityTypesKey, it) }
    fileClipboardActions()
    registerChangeEncodingAction()
    registerChangeLineEndingsAction()
    pasteFromHistory()
    editorActions()
    foldingActions()
    undoActions()
    // An editor's trim step is deleted once that editor's coroutine is cancelled, so
    // DocumentSaveTest waits for one step per editor before it saves.
    documentSaveWorkers()
    navigationActions()
    fsdFusWorker()
    registerFsdReports()
    frontendCustomSettingsUIFus()
    fleetExpirationWorker()
    fsdErrorNotifications()
    setupUserSatisfactionSurveyNotifications()
    // This call and frontendCustomSettingsUI also receive contributorScope as an argument, while
    // the other calls use only the receiver.
    showNotificationsCommandHandler(contributorScope)
    reportExceptions()
    rosettaEmulationWorker()
    gotoProviderFactory(GotoRecentWorkspaceProvider)
    frontendSettingsKeysExt()
    editorSettingsKeysExt()
    frontendCustomSettingsUI(contributorScope)
  }
}
