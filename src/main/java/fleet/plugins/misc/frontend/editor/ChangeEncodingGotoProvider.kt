/*
 * Lets the user pick a character encoding for the file in the last editor from a goto panel, then
 * asks whether to reload or convert that file. Registration adds a provider factory and an editor
 * action, but only when more than one charset exists. Running the action opens the panel by its
 * factory ID, and the companion factory builds a provider tied to the editor's document file.
 * Confirming an item shows a dialog and then writes either the read or the write charset attribute
 * in a change block. The charset list is built once, on first use, and sorted by name.
 */
package fleet.plugins.misc.frontend.editor

import androidx.compose.runtime.Composable
import fleet.api.DetectedCharset
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileEntity
import fleet.common.document.maybeShared
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.lastEditorEntity
import fleet.frontend.actions.windowEntity
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.layout.showAlertDialog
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
import noria.ui.components.AlertDialogAction
import noria.ui.components.AlertDialogActionType
import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoPanel
import fleet.kernel.plugins.ContributionScope
import noria.model.Action
import noria.model.ActionPresentation

/**
 * A list provider tied to one document file, with the plugin scope used to run the confirm dialog.
 */
private class ChangeEncodingGotoProvider(
  private val docFile: DocumentFileEntity,
  private val pluginScope: PluginScope) : GotoProviderWithSimpleList<DetectedCharset.Charset>() {
  override fun itemName(item: DetectedCharset.Charset): String = item.name

  override fun emptyText(): String {
    return "No encodings available found"
  }

  /**
   * Ignores options and limit and emits exactly one result: the full sorted charset list together
   * with the query text.
   */
  override suspend fun search(queryText: String,
                              options: Map<GotoProviderSearchOption, Boolean>,
                              limit: Int): Flow<GotoProviderWithListResult<DetectedCharset.Charset>> {
    return flow {
      emit(GotoProviderWithListResult(availableCharsets, queryText, null))
    }
  }

  override fun onConfirm(actionContext: ActionContext, confirmedItem: DetectedCharset.Charset) {
    val message = """
                    |Reloading will preserve the file contents and update preview in the editor using the ${confirmedItem.name} encoding. 
                    |Converting will update the file. The conversion cannot be undone.
                    """.trimMargin()
    // The dialog is awaited inside a saga on the plugin scope, so the change block below runs only
    // after the user presses a button. Cancel leaves the change empty.
    pluginScope.saga {
      val windowEntity = actionContext.windowEntity
      val decision = showAlertDialog(
        title = "Reload or Convert File",
        body = message,
        windowEntity = windowEntity,
        buttons = arrayOf(AlertDialogAction.Confirm("Convert", true),
                          AlertDialogAction.Custom("Reload"),
                          AlertDialogAction.Cancel("Cancel"))
      ).type

      change {
        // Reload re-reads the file with the chosen charset, Convert writes it with that charset
        when (decision) {
          is AlertDialogActionType.Custom -> maybeShared(this, docFile) {
            set(docFile, DocumentFileEntity.readCharsetAttr, DetectedCharset.Charset(confirmedItem.name))
          }
          is AlertDialogActionType.Confirm -> maybeShared(this, docFile) {
            set(docFile, DocumentFileEntity.writeCharsetAttr, DetectedCharset.Charset(confirmedItem.name))
          }
          is AlertDialogActionType.Cancel -> {
          }
        }
      }
    }
  }

  /**
   * The companion is also the factory registered under the "change-encoding" ID, so it needs no
   * separate instance.
   */
  companion object : GotoProviderFactory<GotoProviderWithListResult<DetectedCharset.Charset>> {
    override val plaqueText: String get() = "Encoding"
    override val name: String get() = "Change Encoding"

    override val NoriaContext.placeholderText: String
      get() = "Select encoding"

    @Composable
    override fun NoriaContext.createProvider(actionContext: ActionContext): ChangeEncodingGotoProvider {
      // Both !! throw if there is no last editor or its document has no file entity. The action is
      // enabled only when a file-backed document is present, which normally prevents this.
      val lastEditorEntity = actionContext.lastEditorEntity!!
      val documentFileEntity = lastEditorEntity.document.documentFileEntity!!

      return ChangeEncodingGotoProvider(documentFileEntity, LocalPluginScope.current)
    }

    override val trigger: Trigger
      get() = EditorActionId.ShowEncodingSelector.id
    /**
     * The panel opens with an empty query instead of taking text from the editor selection.
     */
    override val useSelectionForInitialQuery: Boolean
      get() = false

  }

}

/**
 * This shared ID links the factory registration to the panel that the action's run handler opens.
 */
private val ChangeEncodingProviderFactoryID: GotoProviderFactory.ID = GotoProviderFactory.ID("change-encoding")

/**
 * Built on first access (here, the size check during registration) and then cached. Sorting by
 * name gives the panel a fixed alphabetical order.
 */
val availableCharsets: List<DetectedCharset.Charset> by lazy {
  fetchAvailableCharsets().sortedBy { it.name }
}

/**
 * With zero or one charset there is nothing to switch between, so neither the factory nor the
 * action is registered.
 */
internal fun ContributionScope.registerChangeEncodingAction() {
  if (availableCharsets.size > 1) {
    gotoProviderFactory(ChangeEncodingProviderFactoryID, ChangeEncodingGotoProvider)
    actions(
      Action(
        id = EditorActionId.ShowEncodingSelector.id,
        parameters = setOf(FleetDataKeys.lastEditorEntity),
        presentation = ActionPresentation("Change Encoding…"),
        { actionContext, defaultPresentation ->
          // enabled only while the last editor shows a document backed by a file
          val documentFileEntity = actionContext[FleetDataKeys.lastEditorEntity]?.takeIfExists()?.document?.let { getDocumentFileEntity(it) }
          defaultPresentation.copy(enabled = documentFileEntity != null)
        },
        onRun = changeEncodingActionOnRun
      )
    )
  }
}

/**
 * Delegates to the JVM lookup. The result is sorted by the lazy property, not here.
 */
fun fetchAvailableCharsets(): List<DetectedCharset.Charset> = fetchAvailableCharsetsJvm()

/**
 * Opens the encoding goto panel for the action's context.
 */
private val changeEncodingActionOnRun: (ActionContext) -> Unit = { actionContext ->
  showGotoPanel(ChangeEncodingProviderFactoryID, actionContext)
}
