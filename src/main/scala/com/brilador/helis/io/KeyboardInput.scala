package com.brilador.helis.io

import com.brilador.helis._
import org.lwjgl.glfw.GLFW._

/**
 * Handles the keyboard input; releasing Escape closes the window.
 */
trait KeyboardInput {
  self: ReferenceApplication =>

  /**
   * Only releasing Escape acts; every other key and action is ignored.
   */
  def onKey(window: Long, key: Int, scancode: Int, action: Int, mods: Int): Unit = {
    (key, action) match {
      case (GLFW_KEY_ESCAPE, GLFW_RELEASE) => close(window)
      case _ => ()
    }
  }
}
