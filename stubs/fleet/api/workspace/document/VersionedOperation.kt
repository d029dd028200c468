// Stand-in for the host IDE (not the host itself): an operation on a document, tagged with the document version it was written for.
package fleet.api.workspace.document

import andel.operation.Operation

/** [operation] is written against the document text of [version]. */
data class VersionedOperation(val operation: Operation, val version: Long)
