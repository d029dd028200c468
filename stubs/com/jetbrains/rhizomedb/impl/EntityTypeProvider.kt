// Stand-in for the host IDE (not the host itself): the way a plug-in hands its entity types to the store.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.EntityType

interface EntityTypeProvider {
  val entityTypes: List<EntityType<*>>
}
