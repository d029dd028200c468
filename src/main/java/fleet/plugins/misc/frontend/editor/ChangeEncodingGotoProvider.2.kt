package fleet.plugins.misc.frontend.editor

import com.jetbrains.rhizomedb.takeIfExists
import fleet.api.DetectedCharset
import fleet.common.document.getDocumentFileEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.kernel.plugins.ContributionScope
import noria.model.Action
import noria.model.ActionPresentation

private val ChangeEncodingProviderFactoryID: GotoProviderFactory.ID = GotoProviderFactory.ID("change-encoding")

/**
 * Computed once on first access, sorted by name so the selector lists charsets in a stable
 * alphabetical order.
 */
val availableCharsets: List<DetectedCharset.Charset> by lazy {
  fetchAvailableCharsets().sortedBy { it.name }
}

internal fun ContributionScope.registerChangeEncodingAction() {
  // With one charset or none there is nothing to choose, so neither the goto provider nor the
  // action is registered.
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
          // Keeps the default presentation and only changes enablement.
          defaultPresentation.copy(enabled = documentFileEntity != null)
        },
        onRun = changeEncodingActionOnRun
      )
    )
  }
}

fun fetchAvailableCharsets(): List<DetectedCharset.Charset> = fetchAvailableCharsetsJvm()
