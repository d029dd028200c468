// Stand-in for the host IDE (not the host itself): saving documents to disk, after the steps registered to run before a save.
package fleet.frontend.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.get
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.OTStorage
import fleet.common.document.writeToDisk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

typealias BeforeSaveStep = suspend CoroutineScope.(OTStorage) -> Unit

/** A step that runs on a document (on every document when it names none) before the document is saved. */
data class BeforeSaveStepEntity(override val eid: EID) : Entity {
  val document: DocumentEntity? get() = this[DocumentAttr]
  val step: BeforeSaveStep by StepAttr

  companion object : EntityType<BeforeSaveStepEntity>(BeforeSaveStepEntity::class, ::BeforeSaveStepEntity) {
    val DocumentAttr = optionalTransient<DocumentEntity>("beforeSaveDocument")
    val StepAttr = requiredTransient<BeforeSaveStep>("beforeSaveStep")
  }
}

/** Registers [step] to run before [document] (every document when null) is saved; delete the entity to unregister. */
fun ChangeScope.registerBeforeSaveStep(document: DocumentEntity?, step: BeforeSaveStep): BeforeSaveStepEntity =
  new(BeforeSaveStepEntity) {
    if (document != null) it[BeforeSaveStepEntity.DocumentAttr] = document
    it[BeforeSaveStepEntity.StepAttr] = step
  }

fun beforeSaveStepsFor(document: DocumentEntity): List<BeforeSaveStep> =
  BeforeSaveStepEntity.all().filter { it.exists() && (it.document == null || it.document == document) }.map { it.step }

/** Saves files: runs the before-save steps of each file document, then writes the modified ones to disk. */
suspend fun saveAllFiles() {
  for (file in DocumentFileEntity.all()) {
    val document = file.document
    for (step in beforeSaveStepsFor(document)) {
      coroutineScope { step(OTStorage(document)) }
    }
    if (file.isModified) file.writeToDisk()
  }
}
