/*
 * Goto panel provider that offers LF and CRLF and writes the confirmed choice onto the document
 * file entity's lineEnding. The companion factory supplies the panel's texts and trigger, and
 * builds the provider from the last editor in the action context. Search ignores the query,
 * options and limit, and emits both entries in a single result.
 */
package fleet.plugins.misc.frontend.editor

import andel.text.LineEnding
import androidx.compose.runtime.Composable
import fleet.common.document.DocumentFileEntity
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.actions.lastEditorEntity
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.localPluginScope
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.GotoProviderSearchOption
import fleet.frontend.ui.gotoPanel.GotoProviderWithListResult
import fleet.frontend.ui.gotoPanel.GotoProviderWithSimpleList
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import noria.NoriaContext
import noria.model.ActionContext
import noria.model.Trigger

internal class ChangeLineEndingsGotoProvider(private val docFile: DocumentFileEntity, private val pluginScope: PluginScope) : GotoProviderWithSimpleList<LineEnding>() {
  /**
   * Only these two endings are offered, in this order.
   */
  private val allLineEndings = listOf(LineEnding.LF, LineEnding.CRLF)

  override fun itemName(item: LineEnding): String = item.name

  override fun emptyText(): String = "No encodings available found"

  override suspend fun search(queryText: String, options: Map<GotoProviderSearchOption, Boolean>, limit: Int): Flow<GotoProviderWithListResult<LineEnding>> = flow {
    emit(GotoProviderWithListResult(allLineEndings, queryText, null))
  }

  /**
   * The assignment runs inside change, within a saga started from the plugin scope with docFile.
   */
  override fun onConfirm(actionContext: ActionContext, confirmedItem: LineEnding) {
    pluginScope.saga(docFile) {
      change {
        docFile.lineEnding = confirmedItem
      }
    }
  }

  companion object : GotoProviderFactory<GotoProviderWithListResult<LineEnding>> {
    override val name: String
      get() = "Change Line Endings"

    override val plaqueText: String
      get() = "Line Endings"

    override val trigger: Trigger
      get() = EditorActionId.ShowLineEndingsSelector.id

    override val useSelectionForInitialQuery: Boolean
      get() = false

    override val NoriaContext.placeholderText: String
      get() = "Select line endings"

    @Composable
    override fun NoriaContext.createProvider(actionContext: ActionContext): ChangeLineEndingsGotoProvider {
      // Both !! assume the presenter showed the action, which it does only when the editor exists
      // and has a document file entity; otherwise a NullPointerException is thrown.
      val lastEditorEntity = actionContext.lastEditorEntity
      val documentEntity = getDocumentFileEntity(lastEditorEntity!!.document)!!
      return ChangeLineEndingsGotoProvider(documentEntity, getCurrent(localPluginScope))
    }
  }
}
