// Stand-in for the host IDE (not the host itself): the running application and which hosts are this machine.
package fleet.frontend

import fleet.api.FileAddress
import fleet.api.HostId

/** The running frontend application: the host ids that address this machine. */
class Application {
  /** The host of the local services (file system and the like) of this machine. */
  val localServicesHostId: HostId = HostId("local")

  /** The frontend's own host; files it opens are on this machine as well. */
  val frontendHostId: HostId = HostId("frontend")

  /** Every host id that is this machine; a test may add more (or use any other id for a remote host). */
  val localHostIds: MutableSet<HostId> = java.util.concurrent.CopyOnWriteArraySet(listOf(localServicesHostId, frontendHostId))
}

val application: Application = Application()

/** True when the address names a file of this machine's file system. */
fun FileAddress.isOnLocalMachine(): Boolean = hostId in application.localHostIds
