package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.document.getDocumentFileEntity
import fleet.kernel.plugins.PluginScope
import noria.model.PresenterScope
import noria.model.Requirement

private class ChangeLineEndingsEditorCallback(private val editor: Requirement<EditorEntity>, private val pluginScope: PluginScope) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    // The editor entity may have been removed, so existence is checked before its document is
    // read; editors without a file-backed document hide the action instead of disabling it.
    if (scope.getValue(editor).exists() && getDocumentFileEntity(scope.getValue(editor).document) != null) {
      scope.callback(changeLineEndingsCallback(pluginScope))
    }
    else {
      scope.setHidden(true)
    }
  }
}
