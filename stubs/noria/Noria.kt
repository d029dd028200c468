// Stand-in for the host IDE (not the host itself): the UI runtime: contexts that record a node tree, and position-keyed state.
package noria

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import noria.ui.events.HandlerScope

/** Receiver of closures that run while rendering (key functions, predicates). */
interface ClosureContext

/**
 * Where a composable call adds its node. Every composable is an extension of this class; containers
 * (Row, Column, Box) hand their content a child context (RowScope, ColumnScope, BoxScope are
 * NoriaContexts) whose node is the container's node.
 */
open class NoriaContext(
  val runtime: NoriaRuntime,
  /** The node that calls through this context add children to. */
  val node: UiNode,
  basePath: List<Any?>,
) : ClosureContext {
  private val base: List<Any?> = basePath
  private val enteredScopes = ArrayList<Any?>()

  /** The call position of this context: its parent's position, its index there, and entered scopes. */
  val path: List<Any?> get() = if (enteredScopes.isEmpty()) base else base + enteredScopes

  fun enterScope(key: Any?) {
    enteredScopes.add(key)
  }

  fun exitScope() {
    check(enteredScopes.isNotEmpty()) { "exitScope without enterScope" }
    enteredScopes.removeAt(enteredScopes.size - 1)
  }

  /** The key of the next position-keyed call (state, remember, memo, a container) at this position. */
  fun nextSlotKey(): List<Any?> {
    val p = path
    return p + runtime.nextIndex(p)
  }

  fun <T> getCurrent(local: CompositionLocal<T>): T = local.current

  /** Adds a leaf or container node here. */
  fun addNode(kind: String, text: String? = null, modifier: Modifier = Modifier): UiNode {
    val n = UiNode(kind, text, runtime)
    n.modifier = modifier
    modifier.elements.filter { it.name == "hoverable" }.forEach { e ->
      (e.args.firstOrNull() as? androidx.compose.foundation.interaction.MutableInteractionSource)?.let { n.hoverSources.add(it) }
    }
    n.parent = node
    node.children.add(n)
    return n
  }

  /** A child context for content of [child], keyed by its call position. */
  fun childContext(child: UiNode): NoriaContext = NoriaContext(runtime, child, nextSlotKey())
}

/** A cell of state kept across renders at one call position. */
class StateCell<T>(initial: T) : State<T> {
  internal var runtime: NoriaRuntime? = null
  private var current: T = initial

  override val value: T get() = current

  fun read(): T = current

  fun set(value: T) {
    current = value
    runtime?.dirty = true
  }

  fun update(f: (T) -> T) {
    set(f(current))
  }

  override fun toString(): String = "StateCell($current)"
}

private class Memo(val keys: List<Any?>, val value: Any?)

/** Value computed once at this call position and kept across renders while [keys] stay equal. */
@Suppress("UNCHECKED_CAST")
fun <T> NoriaContext.memo(vararg keys: Any?, f: () -> T): T {
  val slot = nextSlotKey()
  val k = keys.toList()
  val old = runtime.slots[slot] as? Memo
  if (old != null && old.keys == k) return old.value as T
  val v = f()
  (old?.value as? RememberObserver)?.onForgotten()
  runtime.slots[slot] = Memo(k, v)
  (v as? RememberObserver)?.onRemembered()
  return v
}

/** Value computed once at this call position, then kept across renders. */
fun <T> NoriaContext.remember(f: () -> T): T = memo(f = f)

/** State cell created once at this call position, then kept across renders. */
fun <T> NoriaContext.state(init: () -> T): StateCell<T> =
  remember { StateCell(init()).also { it.runtime = runtime } }

/** Runs [body] at a position keyed by [key], so calls inside keep their state when siblings come and go. */
fun <T> NoriaContext.scope(key: Any?, body: NoriaContext.() -> T): T {
  val p = path + listOf("scope", key)
  return NoriaContext(runtime, node, p + runtime.nextIndex(p)).body()
}

/**
 * One node of the recorded UI tree: its kind (Row, Column, Text, Button, Checkbox, ...), its text,
 * enabled/selected flags, its handlers and its children.
 */
class UiNode(val kind: String, var text: String? = null, val runtime: NoriaRuntime? = null) {
  var parent: UiNode? = null
  val children: MutableList<UiNode> = ArrayList()
  var modifier: Modifier = Modifier
  var enabled: Boolean = true
  var selected: Boolean? = null
  var tooltip: String? = null
  var icon: Any? = null

  /** Free-form properties a composable records (color, style, value, ...). */
  val props: MutableMap<String, Any?> = LinkedHashMap()

  /** Click handler (buttons, links, list items, drop-down items). */
  var onClick: ((HandlerScope) -> Unit)? = null

  /** Change handler (checkbox: new checked value; drop-down: chosen variant; toggle: new selection). */
  var onChange: ((Any?) -> Unit)? = null

  /** Hover sources recorded by `hoverable` on this node's modifier or by an interaction source. */
  val hoverSources: MutableList<androidx.compose.foundation.interaction.MutableInteractionSource> = ArrayList()

  /** This node and all below it, depth first. */
  fun walk(): Sequence<UiNode> = sequence {
    yield(this@UiNode)
    for (c in children.toList()) yieldAll(c.walk())
  }

  fun findAll(predicate: (UiNode) -> Boolean): List<UiNode> = walk().filter(predicate).toList()
  fun find(predicate: (UiNode) -> Boolean): UiNode? = walk().firstOrNull(predicate)

  fun findAll(kind: String): List<UiNode> = findAll { it.kind == kind }
  fun findByKind(kind: String): UiNode? = find { it.kind == kind }

  /** First node whose own text equals [text] (or contains it, when [exact] is false); with [kind], only of that kind. */
  fun findByText(text: String, kind: String? = null, exact: Boolean = true): UiNode? =
    find { n -> (kind == null || n.kind == kind) && n.text != null && (if (exact) n.text == text else n.text!!.contains(text)) }

  fun findAllByText(text: String, exact: Boolean = true): List<UiNode> =
    findAll { n -> n.text != null && (if (exact) n.text == text else n.text!!.contains(text)) }

  /** The texts of this node and all below it, in order. */
  fun texts(): List<String> = walk().mapNotNull { it.text }.toList()

  /** The texts of the leaves under this node (not its own), joined: what the node shows. */
  fun innerText(separator: String = ""): String =
    children.asSequence().flatMap { it.walk() }.filter { it.children.isEmpty() }.mapNotNull { it.text }.joinToString(separator)

  /** Invokes the click handler; returns false when the node is disabled or has none. Re-renders changed state. */
  fun click(handlerScope: HandlerScope? = null): Boolean {
    val h = onClick ?: return false
    if (!enabled) return false
    h(handlerScope ?: HandlerScope(runtime?.actionContext))
    runtime?.rerenderIfDirty()
    return true
  }

  /** Invokes the change handler with [value]; returns false when disabled or absent. Re-renders changed state. */
  fun change(value: Any?): Boolean {
    val h = onChange ?: return false
    if (!enabled) return false
    h(value)
    runtime?.rerenderIfDirty()
    return true
  }

  /** Sets the hovered flag of the interaction sources this node records. */
  fun hover(hovered: Boolean = true) {
    hoverSources.forEach { it.hovered = hovered }
    runtime?.rerenderIfDirty()
  }

  fun dump(indent: String = ""): String = buildString {
    append(indent).append(kind)
    text?.let { append(" \"").append(it).append('"') }
    if (!enabled) append(" disabled")
    selected?.let { append(" selected=").append(it) }
    tooltip?.let { append(" tooltip=\"").append(it).append('"') }
    icon?.let { append(" icon=").append(it) }
    if (props.isNotEmpty()) append(" ").append(props)
    append('\n')
    children.forEach { append(it.dump("$indent  ")) }
  }

  override fun toString(): String = "UiNode($kind${text?.let { ", \"$it\"" } ?: ""})"
}

/**
 * The stand-in UI runtime. A test or the example renders into it and reads the tree:
 *   val ui = NoriaRuntime(); val root = ui.render { renderSomething() }; root.findByText("OK")!!.click()
 * State (state/remember/memo) is kept by call position, so [rerender] sees the state of the first render.
 */
class NoriaRuntime {
  internal val slots: MutableMap<List<Any?>, Any?> = HashMap()
  private val counters: MutableMap<List<Any?>, Int> = HashMap()
  private val provided: MutableMap<CompositionLocal<*>, Any?> = HashMap()
  private var lastBody: (NoriaContext.() -> Unit)? = null

  /** Set when a state cell (or hover source) changes; a click re-renders then. */
  var dirty: Boolean = false

  /** The action context handed to click handlers (HandlerScope.actionContext). */
  var actionContext: noria.model.ActionContext? = null

  /** The theme that getTheme() returns. */
  var theme: fleet.compose.theme.Theme = fleet.compose.theme.Theme.Default

  /** The root of the last render. */
  var root: UiNode = UiNode("Root", null, this)
    private set

  fun nextIndex(path: List<Any?>): Int {
    val i = counters[path] ?: 0
    counters[path] = i + 1
    return i
  }

  /** Gives [local] a value for renders of this runtime. */
  fun <T> provide(local: CompositionLocal<T>, value: T) {
    provided[local] = value
  }

  fun providedLocal(local: CompositionLocal<*>): Any? = provided[local]
  fun isProvidedLocal(local: CompositionLocal<*>): Boolean = provided.containsKey(local)

  fun render(body: NoriaContext.() -> Unit): UiNode {
    lastBody = body
    counters.clear()
    dirty = false
    val r = UiNode("Root", null, this)
    val prev = CURRENT.get()
    CURRENT.set(this)
    try {
      NoriaContext(this, r, emptyList()).body()
    }
    finally {
      CURRENT.set(prev)
    }
    root = r
    return r
  }

  fun rerender(): UiNode = render(lastBody ?: error("nothing rendered yet"))

  fun rerenderIfDirty(): UiNode? = if (dirty && lastBody != null) rerender() else null

  companion object {
    private val CURRENT = ThreadLocal<NoriaRuntime?>()

    /** The runtime rendering on this thread, if any. */
    val current: NoriaRuntime? get() = CURRENT.get()
  }
}
