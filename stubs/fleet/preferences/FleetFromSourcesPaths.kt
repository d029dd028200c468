// Stand-in for the host IDE (not the host itself): whether the host runs from its sources (a developer build).
package fleet.preferences

object FleetFromSourcesPaths {
  /** The system property a developer build sets. */
  const val PROPERTY: String = "fleet.from.sources"

  fun isRunningFromSources(): Boolean = System.getProperty(PROPERTY)?.toBoolean() == true
}
