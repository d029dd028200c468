// Stand-in for the host IDE (not the host itself): the entity store, an in-memory database of entities and attributes.
package com.jetbrains.rhizomedb

import kotlinx.serialization.KSerializer
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

typealias EID = Int

interface Entity {
  val eid: EID
}

/** The one in-memory store: entity id to its types and attribute values. */
object DB {
  internal val entities = LinkedHashMap<EID, Record>()
  internal var nextId = 1
  /** Bumped by each write; queries re-read when it moves. */
  @Volatile var revision: Long = 0L
    internal set
  val listeners = java.util.concurrent.CopyOnWriteArrayList<() -> Unit>()

  internal class Record(val types: MutableSet<EntityType<*>>, val values: MutableMap<Attributes.Attr<*>, Any?>)

  @Synchronized fun reset() {
    entities.clear()
    nextId = 1
    touch()
  }

  fun touch() {
    revision++
    listeners.forEach { it() }
  }
}

abstract class Attributes {
  abstract inner class Attr<T>(val name: String, val serializer: KSerializer<T>?) {
    val owner: Attributes get() = this@Attributes
    override fun toString(): String = name
  }

  open inner class Required<T>(name: String, serializer: KSerializer<T>?) : Attr<T>(name, serializer) {
    operator fun getValue(thisRef: Entity, property: KProperty<*>): T = thisRef.get(this)

    operator fun setValue(thisRef: Entity, property: KProperty<*>, value: T) = thisRef.set(this, value)
  }

  open inner class Optional<T>(name: String, serializer: KSerializer<T>?) : Attr<T>(name, serializer) {
    operator fun getValue(thisRef: Entity, property: KProperty<*>): T? = thisRef.get(this)

    operator fun setValue(thisRef: Entity, property: KProperty<*>, value: T?) = thisRef.set(this, value)
  }
}

open class EntityType<E : Entity>(val kClass: KClass<E>, private val ctor: (EID) -> E) : Attributes() {
  /** A required attribute that knows the type of its entities. */
  inner class TypedRequired<T>(name: String, serializer: KSerializer<T>?) : Required<T>(name, serializer) {
    val entityType: EntityType<E> get() = this@EntityType
  }

  val entityTypeName: String get() = kClass.simpleName ?: "Entity"

  fun <T> requiredValue(name: String, serializer: KSerializer<T>): TypedRequired<T> = TypedRequired(name, serializer)
  fun <T> optionalValue(name: String, serializer: KSerializer<T>): Optional<T> = Optional(name, serializer)
  fun <T> requiredTransient(name: String): TypedRequired<T> = TypedRequired<T>(name, null)
  fun <T> optionalTransient(name: String): Optional<T> = Optional<T>(name, null)

  fun wrap(eid: EID): E = ctor(eid)

  fun all(): List<E> = synchronized(DB) { DB.entities.filterValues { this in it.types }.keys.map(ctor) }
  fun single(): E = all().single()
  fun singleOrNull(): E? = all().singleOrNull()

  override fun toString(): String = entityTypeName
}

/** Sets the attributes of an entity being created; the entity appears with all of them at once. */
class EntityBuilder internal constructor(internal val record: DB.Record) {
  operator fun <T> set(attr: Attributes.Attr<T>, value: T) {
    (attr.owner as? EntityType<*>)?.let { record.types.add(it) }
    if (value == null) record.values.remove(attr) else record.values[attr] = value
  }
}

/** The receiver of a change: the only place where entities are created. */
class ChangeScope {
  fun <E : Entity> new(type: EntityType<E>, build: (EntityBuilder) -> Unit = {}): E {
    val record = DB.Record(mutableSetOf(type), mutableMapOf())
    build(EntityBuilder(record))
    val eid = synchronized(DB) {
      val id = DB.nextId++
      DB.entities[id] = record
      id
    }
    DB.touch()
    return type.wrap(eid)
  }

  fun delete(entity: Entity) = entity.delete()

  /** Runs its block in the same change. */
  fun <T> shared(f: ChangeScope.() -> T): T = f()
}

private fun writeAttr(eid: EID, attr: Attributes.Attr<*>, value: Any?) {
  synchronized(DB) {
    val record = DB.entities[eid] ?: error("Entity $eid does not exist")
    val owner = attr.owner
    if (owner is EntityType<*>) record.types.add(owner)
    if (value == null) record.values.remove(attr) else record.values[attr] = value
  }
  DB.touch()
}

@Suppress("UNCHECKED_CAST")
operator fun <T> Entity.get(attr: Attributes.Required<T>): T = synchronized(DB) {
  val record = DB.entities[eid] ?: error("Entity $eid does not exist")
  require(record.values.containsKey(attr)) { "Entity $eid has no value for $attr" }
  record.values[attr] as T
}

@Suppress("UNCHECKED_CAST")
operator fun <T> Entity.get(attr: Attributes.Optional<T>): T? = synchronized(DB) { DB.entities[eid]?.values?.get(attr) as T? }

operator fun <T> Entity.set(attr: Attributes.Attr<T>, value: T?) = writeAttr(eid, attr, value)

fun Entity.exists(): Boolean = synchronized(DB) { DB.entities.containsKey(eid) }

fun <E : Entity> E.takeIfExists(): E? = takeIf { it.exists() }

fun Entity.delete() {
  synchronized(DB) { DB.entities.remove(eid) }
  DB.touch()
}

/** The entity whose attribute holds the value, or null. */
fun <E : Entity, T> entity(attr: EntityType<E>.TypedRequired<T>, value: T): E? = synchronized(DB) {
  DB.entities.entries.firstOrNull { (_, r) -> r.values[attr] == value }?.let { attr.entityType.wrap(it.key) }
}
