// Stand-in for the host IDE (not the host itself): documents, files behind them, editors, anchors, diffs and the save settings.
package fleet.common.document

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.Document
import andel.editor.EditorCommandType
import andel.editor.MultiCaret
import andel.editor.MutableEditor
import andel.editor.moveCarets
import andel.operation.Operation
import andel.text.LineEnding
import andel.text.Text
import andel.undo.UndoLog
import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.set
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.workspace.document.VersionedOperation
import fleet.common.settings.SettingsKey
import fleet.frontend.settings.SettingsGroups
import kotlinx.serialization.builtins.serializer
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/** A text document: its text (separators held as "\n") and its version, bumped by each edit. */
data class DocumentEntity(override val eid: EID) : Entity {
  var text: String by TextAttr
  var version: Long by VersionAttr

  companion object : EntityType<DocumentEntity>(DocumentEntity::class, ::DocumentEntity) {
    val TextAttr = requiredValue("text", String.serializer())
    val VersionAttr = requiredValue("version", Long.serializer())
  }
}

/** The file a document is loaded from and saved to (a mixin on the document entity). */
data class DocumentFileEntity(override val eid: EID) : Entity {
  val fileAddress: FileAddress by FileAddressAttr
  var readCharset: DetectedCharset by readCharsetAttr
  var writeCharset: DetectedCharset by writeCharsetAttr
  var lineEnding: LineEnding by LineEndingAttr
  /** The text, line ending and write charset as last loaded or saved, to tell a modified document. */
  var savedText: String? by SavedTextAttr
  var savedFormat: Pair<LineEnding, DetectedCharset>? by SavedFormatAttr

  val document: DocumentEntity get() = DocumentEntity(eid)
  val isModified: Boolean get() = savedText != document.text || savedFormat != (lineEnding to writeCharset)

  /** The file's path on this machine. */
  val path: Path get() = Paths.get(fileAddress.path.joinToString())

  companion object : EntityType<DocumentFileEntity>(DocumentFileEntity::class, ::DocumentFileEntity) {
    val FileAddressAttr = requiredValue("fileAddress", FileAddress.serializer())
    val readCharsetAttr = requiredValue("readCharset", DetectedCharset.serializer())
    val writeCharsetAttr = requiredValue("writeCharset", DetectedCharset.serializer())
    val LineEndingAttr = requiredValue("lineEnding", LineEnding.serializer())
    val SavedTextAttr = optionalTransient<String>("savedText")
    val SavedFormatAttr = optionalTransient<Pair<LineEnding, DetectedCharset>>("savedFormat")
    /** The charset the text was last read in; set last when a file document is made. */
    internal val LoadedCharsetAttr = optionalTransient<DetectedCharset>("loadedCharset")
  }
}

/** The file's text, read in [charset] with its separators held as "\n", and the line ending it uses. */
private fun readFile(path: Path, charset: DetectedCharset): Pair<String, LineEnding> {
  val raw = if (Files.exists(path)) String(Files.readAllBytes(path), charset.toJavaCharset()) else ""
  return LineEnding.normalize(raw) to LineEnding.detect(raw)
}

/**
 * The host re-reads a file when its read charset changes: after each write to the store, a file
 * document whose read charset is not the one its text was read in gets the file's text again. Made
 * with this file's functions, so it is in place before the first file document.
 */
private val rereadOnCharsetChange = DB.listeners.add {
  for (file in DocumentFileEntity.all()) {
    val loaded = file[DocumentFileEntity.LoadedCharsetAttr] ?: continue
    val charset = file.readCharset
    if (loaded == charset) continue
    file[DocumentFileEntity.LoadedCharsetAttr] = charset
    val document = file.document
    val text = readFile(file.path, charset).first
    file.savedText = text
    document.text = text
    document.version = document.version + 1
    document.editors.forEach { it.setCarets(it.carets) }
  }
}

fun getDocumentFileEntity(document: DocumentEntity): DocumentFileEntity? =
  if (document.exists() && DocumentFileEntity.all().any { it.eid == document.eid }) DocumentFileEntity(document.eid) else null

val DocumentEntity.documentFileEntity: DocumentFileEntity? @JvmName("documentFileEntityOf") get() = getDocumentFileEntity(this)

fun DetectedCharset.toJavaCharset(): Charset = when (this) {
  is DetectedCharset.Charset -> Charset.forName(name)
}

/** A new document holding [text]. */
fun ChangeScope.newDocument(text: String): DocumentEntity = new(DocumentEntity) {
  it[DocumentEntity.TextAttr] = LineEnding.normalize(text)
  it[DocumentEntity.VersionAttr] = 0L
}

/** A new document for the file at [fileAddress] (a local path), read from disk when it exists. */
fun ChangeScope.newFileDocument(fileAddress: FileAddress, charset: DetectedCharset = DetectedCharset.Charset("UTF-8")): DocumentEntity {
  val (text, lineEnding) = readFile(Paths.get(fileAddress.path.joinToString()), charset)
  val document = newDocument(text)
  document[DocumentFileEntity.FileAddressAttr] = fileAddress
  document[DocumentFileEntity.readCharsetAttr] = charset
  document[DocumentFileEntity.writeCharsetAttr] = charset
  document[DocumentFileEntity.LineEndingAttr] = lineEnding
  document[DocumentFileEntity.SavedTextAttr] = text
  document[DocumentFileEntity.SavedFormatAttr] = lineEnding to charset
  document[DocumentFileEntity.LoadedCharsetAttr] = charset
  return document
}

/** Writes the document to its file with its write charset and line ending. */
fun DocumentFileEntity.writeToDisk() {
  val text = document.text
  path.parent?.let { Files.createDirectories(it) }
  Files.write(path, lineEnding.convert(text).toByteArray(writeCharset.toJavaCharset()))
  savedText = text
  savedFormat = lineEnding to writeCharset
}

// ---- components of a document ----

/** An entity that belongs to a document (popups, markup ...). */
interface DocumentComponentEntity : Entity {
  val document: DocumentEntity get() = this[documentAttr]

  companion object : EntityType<DocumentComponentEntity>(DocumentComponentEntity::class, { DocumentComponentEntityImpl(it) }) {
    val documentAttr = requiredTransient<DocumentEntity>("document")
  }
}

private data class DocumentComponentEntityImpl(override val eid: EID) : DocumentComponentEntity

/** A position in a document. */
data class Anchor(val document: DocumentEntity, val offset: Long)

fun createAnchor(document: DocumentEntity, offset: Long): Anchor {
  require(offset in 0..document.text.length) { "Offset $offset is outside the document" }
  return Anchor(document, offset)
}

// ---- editors ----

/** An editor open on a document, with its carets and undo log. */
data class EditorEntity(override val eid: EID) : Entity {
  val document: DocumentEntity by DocumentAttr
  @set:JvmName("assignCarets") var carets: List<Caret> by CaretsAttr
  val user: String by UserAttr
  val id: String get() = "editor-$eid"

  /** Moves the given carets, found by id (kept inside the text); the others stay. */
  fun setCarets(carets: List<Caret>) = EntityEditor(this).moveCarets(carets)
  internal val state: EditorState
    get() = this[StateAttr] ?: EditorState().also { this[StateAttr] = it }

  companion object : EntityType<EditorEntity>(EditorEntity::class, ::EditorEntity) {
    val DocumentAttr = requiredTransient<DocumentEntity>("document")
    val CaretsAttr = requiredTransient<List<Caret>>("carets")
    val UserAttr = requiredValue("user", String.serializer())
    internal val StateAttr = optionalTransient<EditorState>("editorState")
  }
}

/** The undo log of an editor and the command it is running. */
internal class EditorState {
  val undoLog = UndoLog()
  var commandDepth = 0
  val pendingOperations = mutableListOf<Operation>()
  val pendingInverses = mutableListOf<Operation>()
  var caretsBefore: List<Caret> = emptyList()
}

/** A new editor on [document] with [carets]. */
fun ChangeScope.newEditor(document: DocumentEntity, carets: List<Caret> = listOf(Caret(0L)), user: String = "local"): EditorEntity =
  new(EditorEntity) {
    it[EditorEntity.DocumentAttr] = document
    it[EditorEntity.CaretsAttr] = carets
    it[EditorEntity.UserAttr] = user
  }

/** The editors open on this document. */
val DocumentEntity.editors: List<EditorEntity> get() = EditorEntity.all().filter { it.document == this }

/** The editor core's view of an editor entity: edits go to its document, carets and undo log to the entity. */
class EntityEditor(val entity: EditorEntity) : MutableEditor {
  override val document: Document = EditorDocument(this)
  override val multiCaret: MultiCaret get() = MultiCaret(entity.carets)
  override val undoLog: UndoLog get() = entity.state.undoLog

  override fun command(type: EditorCommandType, f: MutableEditor.() -> Unit) {
    val state = entity.state
    if (state.commandDepth == 0) {
      state.pendingOperations.clear()
      state.pendingInverses.clear()
      state.caretsBefore = entity.carets
    }
    state.commandDepth++
    try {
      f()
    }
    finally {
      state.commandDepth--
      if (state.commandDepth == 0) {
        undoLog.record(type.name, state.pendingOperations.toList(), state.pendingInverses.toList(), state.caretsBefore, entity.carets)
        state.pendingOperations.clear()
        state.pendingInverses.clear()
      }
    }
  }

  override fun setCarets(carets: List<Caret>) {
    val length = entity.document.text.length.toLong()
    fun clamp(o: Long) = o.coerceIn(0L, length)
    entity.carets = carets.map { c ->
      c.copy(position = CaretPosition(clamp(c.position.offset), clamp(c.position.selectionStart), clamp(c.position.selectionEnd)))
    }.ifEmpty { listOf(Caret(0L)) }
  }

  internal fun applyOperation(operation: Operation) {
    val state = entity.state
    val doc = entity.document
    val caretsBefore = entity.carets
    val (newText, inverse) = operation.applyWithInverse(doc.text)
    doc.text = newText
    doc.version = doc.version + 1
    for (editor in doc.editors) {
      editor.carets = editor.carets.map { c ->
        c.copy(position = CaretPosition(operation.transformOffset(c.position.offset),
                                        operation.transformOffset(c.position.selectionStart),
                                        operation.transformOffset(c.position.selectionEnd)))
      }
    }
    if (!undoLog.recording) return
    if (state.commandDepth > 0) {
      state.pendingOperations += operation
      state.pendingInverses += inverse
    }
    else {
      undoLog.record(EditorCommandType.EDIT.name, listOf(operation), listOf(inverse), caretsBefore, entity.carets)
    }
  }

  override fun toString(): String = "EntityEditor($entity)"
}

private class EditorDocument(private val editor: EntityEditor) : Document {
  override val text: Text get() = Text(editor.entity.document.text)
  override fun edit(operation: Operation) = editor.applyOperation(operation)
  val documentEntity: DocumentEntity get() = editor.entity.document
}

/** The document entity behind an editor core document, when it has one. */
val Document.documentEntity: DocumentEntity? get() = (this as? EditorDocument)?.documentEntity

/** Applies [op] to [document]; it must be written for the document's current version. */
fun applyDiff(document: Document, op: VersionedOperation) {
  val entity = document.documentEntity
  if (entity != null) check(entity.version == op.version) { "Stale diff: written for version ${op.version}, the document is at ${entity.version}" }
  document.edit(op.operation)
}

/** The versioned operations storage handed to the steps that run before a document is saved. */
class OTStorage(val document: DocumentEntity) {
  val version: Long get() = document.version
  val text: String get() = document.text

  fun versioned(operation: Operation): VersionedOperation = VersionedOperation(operation, document.version)
}

/** A change scope in which writes to an entity that may be shared with other frontends are made. */
class MaybeSharedScope(val changeScope: ChangeScope) {
  fun <T> set(entity: Entity, attr: Attributes.Attr<T>, value: T) {
    entity[attr] = value
  }
}

/** Runs [f] for [entity]; in the stand-in every entity is local, so the writes happen here. */
fun maybeShared(changeScope: ChangeScope, entity: Entity, f: MaybeSharedScope.() -> Unit) {
  MaybeSharedScope(changeScope).f()
}

// ---- save settings ----

@kotlinx.serialization.Serializable
enum class AutoSaveState { Off, OnFocus, AfterDelay }

val autoSaveSettingKey: SettingsKey<AutoSaveState> =
  SettingsKey("autoSave", AutoSaveState.serializer(), AutoSaveState.OnFocus, group = SettingsGroups.global)
val autoSaveDelaySettingsKey: SettingsKey<Long> = SettingsKey("autoSaveDelayMs", Long.serializer(), 1000L)
val trimTrailingSpacesOnSave: SettingsKey<Boolean> =
  SettingsKey("trimTrailingSpacesOnSave", Boolean.serializer(), true, group = SettingsGroups.editorCode)
