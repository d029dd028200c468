/*
 * Registers a "Change Line Endings" editor action together with its goto provider factory. The
 * action's presenter hides it unless the required editor entity still exists and its document has
 * a file entity. Otherwise it binds a perform callback that opens the goto panel under the same
 * action id.
 */
package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoPanel
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import noria.model.PerformScope
import noria.model.PresenterScope
import noria.model.Requirement

private class ChangeLineEndingsEditorCallback(private val editor: Requirement<EditorEntity>, private val pluginScope: PluginScope) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    // Hiding the action when there is no file entity keeps the provider factory's non-null
    // assertions in createProvider from failing.
    if (scope.getValue(editor).exists() && getDocumentFileEntity(scope.getValue(editor).document) != null) {
      scope.callback(changeLineEndingsCallback(pluginScope))
    }
    else {
      scope.setHidden(true)
    }
  }
}

/**
 * Opens the line endings goto panel for the action's context.
 */
private fun changeLineEndingsCallback(pluginScope: PluginScope): PerformScope.() -> Unit = {
  showGotoPanel(EditorActionId.ShowLineEndingsSelector.id, actionContext)
}

/**
 * The registered factory's trigger is the same ShowLineEndingsSelector id that the callback passes
 * to showGotoPanel.
 */
internal fun ContributionScope.registerChangeLineEndingsAction() {
  gotoProviderFactory(ChangeLineEndingsGotoProvider)
  actions {
    action(EditorActionId.ShowLineEndingsSelector.id, "Change Line Endings") {
      dynamic(ChangeLineEndingsEditorCallback(required(FleetDataKeys.editorEntity), contributorScope))
    }
  }
}
