/*
 * Each UI controller resolves its settings from its ancestors. Fonts, style and window handle come
 * from the root, while margins come from the nearest node that sets them. Position and size
 * inherit field by field through sentinel values. Update and render run only when the handle is
 * nonzero.
 */
package com.brilador.helis.ui

import com.brilador.helis.controllers.Controller
import com.brilador.helis.BufferMap

abstract class UIController(parent: UIController,
                            protected var fixedPosition: Position = Position(),
                            protected var fixedSize: Size = Size(),
                            protected var fixedHandle: Long = 0L,
                            protected var fixedStyle: Style = Style(),
                            protected var fixedFonts: FontMap = Map(),
                            protected var fixedMargins: Option[Margins] = None
                             ) extends Controller(parent) {

  /**
   * Recurses up to the root, so fixed fonts on a non-root node are never read.
   */
  def fonts: FontMap = if (parent != null) parent.fonts else fixedFonts

  //TODO: create style stack, UIController can push new styles and pop them based on stack ordering
  def style: Style = if (parent != null) parent.style else fixedStyle

  def handle: Long = if (parent != null) parent.handle else fixedHandle

  def hasHandle: Boolean = handle != 0

  def uiNode(id: String): UIController = nodes(id).asInstanceOf[UIController]

  /**
   * Uses this node's own margins if set, else the nearest ancestor's, else a default Margins().
   */
  def margins: Margins = fixedMargins match {
    case Some(m) => m
    case _ => if (parent != null) parent.margins else Margins()
  }

  /**
   * Int.MinValue marks an unset coordinate. For example, a left of Int.MinValue yields the
   * parent's left, while any other value, even a negative one, is kept.
   */
  def left: Int = if (fixedPosition.left > Int.MinValue) fixedPosition.left else parent.left

  def top: Int = if (fixedPosition.top > Int.MinValue) fixedPosition.top else parent.top

  /**
   * A negative width means inherit, so a width of 0 is kept as a real width.
   */
  def width: Int = if (fixedSize.width > -1) fixedSize.width else parent.width

  def height: Int = if (fixedSize.height > -1) fixedSize.height else parent.height

  override def update(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {
    // Skips this node and its whole subtree unless the resolved window handle is nonzero.
    if (hasHandle) super.update(window, buffers, tpf, timestamp, frameWidth, frameHeight)
  }

  override def render(window: Long, buffers: BufferMap): Unit = {
    if (hasHandle) super.render(window, buffers)
  }

  def setSize(width: Int, height: Int) = {
    fixedSize.width = width
    fixedSize.height = height
  }

  def setPosition(left: Int, top: Int) = {
    fixedPosition.left = left
    fixedPosition.top = top
  }
}
