package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.actions
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.editorActions() {
  // Registers the shared editorActionsBlock with the frontend action registry in this contribution
  // scope.
  actions(editorActionsBlock)
}
