package com.brilador.helis.controllers

import java.util.logging.Logger

import com.brilador.helis.BufferMap

import scala.collection.mutable

/**
 * Define a general execution flow for an application.
 *
 * @param parent the parent for the controller.
 */
abstract class Controller(var parent: Controller) {
  type NodeMap = mutable.Map[String, Controller]

  protected lazy val logger: Logger = Logger.getLogger(this.getClass.getName)

  /**
   * initNodes() runs in this constructor, before any subclass field is set, so an override must
   * not read subclass vals.
   */
  val nodes: NodeMap = initNodes()

  var visible: Boolean = true
  var enabled: Boolean = true

  /**
   * Initializes the children of the controller.
   *
   * @return the initialized children.
   */
  def initNodes(): NodeMap = mutable.Map()

  /**
   * Initialize this node and all the children.
   *
   * @return the shared resources by id.
   */
  def initialize: BufferMap =
    // onInitialize runs before any child. On a duplicate id, a child's buffer replaces this
    // node's, and the child first in map iteration order wins.
    nodes.values.foldRight(onInitialize) { (e, c) =>
      c ++ e.initialize
    }

  /**
   * Update this node and all the children if enabled.
   *
   * @param window      the ID of the current window.
   * @param buffers     the shared resources.
   * @param tpf         the time expended since the last update.
   * @param timestamp   timestamp of the current frame.
   * @param frameWidth  the width of the viewable application area.
   * @param frameHeight the height of the viewable application area.
   */
  def update(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit =
    // A disabled node skips its whole subtree. Children update before this node, so onUpdate sees
    // their writes.
    if (enabled) {
      nodes.values.foreach(_.update(window, buffers, tpf, timestamp, frameWidth, frameHeight))
      onUpdate(window, buffers, tpf, timestamp, frameWidth, frameHeight)
    }

  /**
   * Render this node and all the children if visible.
   *
   * @param window  the ID of the current window.
   * @param buffers the shared resources.
   */
  def render(window: Long, buffers: BufferMap): Unit =
    // A hidden node hides its whole subtree. Children draw before this node's onRender.
    if (visible) {
      nodes.values.foreach(_.render(window, buffers))
      onRender(window, buffers)
    }

  /**
   * Initialize this node.
   *
   * @return the shared resources by id.
   */
  def onInitialize: BufferMap = Map()

  /**
   * Update this node.
   *
   * @param window      the ID of the current window.
   * @param buffers     the shared resources.
   * @param tpf         the time expended since the last update.
   * @param timestamp   timestamp of the current frame.
   * @param frameWidth  the width of the viewable application area.
   * @param frameHeight the height of the viewable application area.
   */
  def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit

  /**
   * Render this node.
   *
   * @param window  the ID of the current window.
   * @param buffers the shared resources by id.
   */
  def onRender(window: Long, buffers: BufferMap): Unit

  /**
   * Release any resource managed by this node. Propagate action to all children.
   */
  def onFinalize(): Unit =
    // Runs regardless of enabled or visible.
    nodes.foreach(_._2.onFinalize())
}
