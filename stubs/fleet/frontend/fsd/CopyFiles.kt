// Stand-in for the host IDE (not the host itself): the file-system service's copy and move of files.
package fleet.frontend.fsd

import fleet.api.FileAddress
import fleet.api.Os
import fleet.frontend.application
import fleet.frontend.isOnLocalMachine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import kotlin.io.path.name

/** The local path of a file of this machine. */
internal fun FileAddress.toLocalPath(): Path = Paths.get(path.joinToString(Os.local()))

/**
 * Copies (or moves, when [move]) the local [sourceFiles] into [target] (a folder, or the folder of a
 * file) with java.nio. A name already taken in the folder gets a " copy" suffix, as a paste of a file
 * into its own folder does. Files of other hosts are left out. Returns the address of the last file
 * pasted, or null when nothing was pasted.
 */
suspend fun copyFiles(
  sourceFiles: List<FileAddress>,
  target: FileAddress,
  move: Boolean,
  progressText: String = "Pasting files…",
): FileAddress? = withContext(Dispatchers.IO) {
  if (!target.isOnLocalMachine()) return@withContext null
  val targetPath = target.toLocalPath()
  val folder = if (Files.isDirectory(targetPath)) targetPath else targetPath.parent ?: return@withContext null
  val folderAddress = if (Files.isDirectory(targetPath)) target else target.parent ?: return@withContext null
  var pasted: FileAddress? = null
  for (source in sourceFiles) {
    if (!source.isOnLocalMachine()) continue
    val from = source.toLocalPath()
    if (!Files.exists(from)) continue
    if (move && from.parent == folder) {
      pasted = folderAddress.resolve(from.name).copy(hostId = application.localServicesHostId)
      continue
    }
    val to = freeName(folder, from.name)
    if (move) Files.move(from, to) else copyRecursively(from, to)
    pasted = folderAddress.resolve(to.name).copy(hostId = application.localServicesHostId)
  }
  pasted
}

private fun freeName(folder: Path, name: String): Path {
  var candidate = folder.resolve(name)
  if (!Files.exists(candidate)) return candidate
  val dot = name.lastIndexOf('.').takeIf { it > 0 } ?: name.length
  val base = name.substring(0, dot)
  val ext = name.substring(dot)
  var i = 1
  while (true) {
    candidate = folder.resolve(if (i == 1) "$base copy$ext" else "$base copy $i$ext")
    if (!Files.exists(candidate)) return candidate
    i++
  }
}

private fun copyRecursively(from: Path, to: Path) {
  if (Files.isDirectory(from)) {
    require(!to.normalize().startsWith(from.normalize())) { "Cannot copy $from into itself" }
    Files.createDirectories(to)
    Files.list(from).use { children -> children.forEach { copyRecursively(it, to.resolve(it.name)) } }
  }
  else {
    Files.copy(from, to, StandardCopyOption.COPY_ATTRIBUTES)
  }
}
