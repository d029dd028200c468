// Stand-in for the host IDE (not the host itself): host ids, operating systems, protocol paths and file addresses.
package fleet.api

import kotlinx.serialization.Serializable

/** Names one host of the IDE (the local machine, a remote workspace host, ...). */
@Serializable
data class HostId(val id: String) {
  override fun toString(): String = id
}

/** An operating system, with its path rules. */
@Serializable
data class Os(val type: Type) {
  enum class Type { Windows, MacOs, Linux, Unknown }

  val isWindows: Boolean get() = type == Type.Windows
  val fileSeparator: String get() = if (isWindows) "\\" else "/"

  companion object {
    /** The OS this process runs on. */
    fun local(): Os {
      val name = System.getProperty("os.name").orEmpty().lowercase()
      return Os(when {
        name.startsWith("windows") -> Type.Windows
        name.startsWith("mac") || name.startsWith("darwin") -> Type.MacOs
        name.contains("nux") || name.contains("nix") -> Type.Linux
        else -> Type.Unknown
      })
    }
  }
}

/** The line separator of text files on this OS. */
val Os.lineSeparator: String
  get() = if (isWindows) "\r\n" else "\n"

/**
 * A path as the protocol carries it: its segments after a root ("/" on Unix, "C:" on Windows, empty
 * when relative), kept apart from the separator of any OS.
 */
@Serializable
data class ProtocolPath(val root: String, val segments: List<String>) {
  /** The last segment (the file name), or the root for a root path. */
  val name: String get() = segments.lastOrNull() ?: root

  val parent: ProtocolPath? get() = if (segments.isEmpty()) null else ProtocolPath(root, segments.dropLast(1))

  fun resolve(child: String): ProtocolPath = ProtocolPath(root, segments + splitSegments(child))

  fun startsWith(other: ProtocolPath): Boolean =
    root == other.root && segments.size >= other.segments.size && segments.subList(0, other.segments.size) == other.segments

  /** This path relative to [base] as a relative path, or null when it does not lie in [base]. */
  fun relativeTo(base: ProtocolPath): ProtocolPath? =
    if (startsWith(base)) ProtocolPath("", segments.drop(base.segments.size)) else null

  /** The path written with the separator of [os] (the local one by default). */
  fun joinToString(os: Os = Os.local()): String {
    val sep = os.fileSeparator
    val body = segments.joinToString(sep)
    return when {
      root.isEmpty() -> body
      root == "/" -> "/$body"
      else -> if (body.isEmpty()) root + sep else root + sep + body
    }
  }

  override fun toString(): String = joinToString()

  companion object {
    private val driveRoot = Regex("^([A-Za-z]:)[\\\\/]?")

    private fun splitSegments(s: String): List<String> = s.split('/', '\\').filter { it.isNotEmpty() && it != "." }

    /** Parses a path written with the rules of [os]. */
    fun of(path: String, os: Os = Os.local()): ProtocolPath {
      if (os.isWindows) {
        val drive = driveRoot.find(path)
        if (drive != null) return ProtocolPath(drive.groupValues[1].uppercase(), splitSegments(path.substring(drive.range.last + 1)))
        if (path.startsWith("\\") || path.startsWith("/")) return ProtocolPath("/", splitSegments(path))
        return ProtocolPath("", splitSegments(path))
      }
      return if (path.startsWith("/")) ProtocolPath("/", path.split('/').filter { it.isNotEmpty() && it != "." })
      else ProtocolPath("", path.split('/').filter { it.isNotEmpty() && it != "." })
    }
  }
}

/** A file on some host; on this machine, a path of the local file system. */
@Serializable
data class FileAddress(val hostId: HostId, val path: ProtocolPath) {
  val name: String get() = path.name
  val parent: FileAddress? get() = path.parent?.let { FileAddress(hostId, it) }
  fun resolve(child: String): FileAddress = FileAddress(hostId, path.resolve(child))
  override fun toString(): String = "$hostId:$path"
}

/** A text encoding as the host detects and stores it. */
@Serializable
sealed class DetectedCharset {
  @Serializable
  data class Charset(val name: String) : DetectedCharset()
}
