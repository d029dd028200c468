// Stand-in for the host IDE (not the host itself): the editor's copy buffer (the texts copied last, newest first).
package fleet.frontend.clipboard

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class CopyBufferState(override val eid: EID) : Entity {
  /** The copied texts, newest first. */
  var content: List<String> by ContentAttr

  companion object : EntityType<CopyBufferState>(CopyBufferState::class, ::CopyBufferState) {
    val ContentAttr = requiredValue("copyBuffer", ListSerializer(String.serializer()))
  }
}
