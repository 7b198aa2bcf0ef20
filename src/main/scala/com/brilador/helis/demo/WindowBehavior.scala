/*
 * Mixin for ReferenceApplication that places the main window at its stored position when shown,
 * records each move, and saves Properties on close. Neither placing nor recording happens while
 * fullscreen.
 */
package com.brilador.helis.demo

import com.brilador.helis.ReferenceApplication
import org.lwjgl.glfw.GLFW._

/**
 * Handle save/restore of GLFW window position on startup/close.
 */
trait WindowBehavior {
  this: ReferenceApplication =>

  override def onShowMainWindow(window: Long): Unit = {
    if (! isFullscreen) {
      val posx = Properties("left").toInt
      val posy = Properties("top").toInt
      val vidMode = glfwGetVideoMode(glfwGetPrimaryMonitor)

      // A stored -1 centers that axis on the primary monitor: a 1920-wide screen and an 800-wide
      // window give x 560.
      glfwSetWindowPos(window,
        if (posx == -1) (vidMode.width - windowWidth) / 2 else posx,
        if (posy == -1) (vidMode.height - windowHeight) / 2 else posy
      )
    }
  }

  override def onMoveMainWindow(window: Long, xpos: Int, ypos: Int): Unit = {
    if (! isFullscreen) {
      Properties.set("left", xpos.toString)
      Properties.set("top", ypos.toString)
    }
  }

  override def onCloseMainWindow(window: Long): Unit = Properties.save()
}
