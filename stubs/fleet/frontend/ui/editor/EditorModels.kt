// Stand-in for the host IDE (not the host itself): the editor model of an editor entity.
package fleet.frontend.ui.editor

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.kernel.plugins.PluginScope
import noria.model.components.editor.EditorModel

/** The model of [editorEntity], or null when the editor is gone. */
fun editorModel(editorEntity: EditorEntity, pluginScope: PluginScope, create: Boolean): EditorModel? =
  if (editorEntity.exists()) EditorModel(editorEntity) else null
