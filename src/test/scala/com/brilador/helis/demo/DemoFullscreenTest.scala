/*
 * Runs the demo fullscreen and checks that it takes the primary monitor and that a window move
 * made while fullscreen is not recorded in the properties.
 */
package com.brilador.helis.demo

import org.junit.Assert._
import org.junit.Test
import org.lwjgl.glfw.GLFW._

class DemoFullscreenTest {
  @Test(timeout = 120000)
  def fullscreenTakesThePrimaryMonitorAndMovesAreNotRecorded(): Unit = {
    // The two start values differ, so the assertion fails if the step never ran.
    var (monitor, primary) = (0L, 1L)
    DemoRun("fullscreen=true\n") { (window, _, _) =>
      monitor = glfwGetWindowMonitor(window)
      primary = glfwGetPrimaryMonitor()
      // Simulates a move to (7, 7); since left and top still read -1 afterwards, the move was not
      // stored.
      Application.onMoveMainWindow(window, 7, 7)
      true
    }
    DemoRun.config.delete()
    assertEquals(primary, monitor)
    assertEquals(("-1", "-1"), (Properties("left"), Properties("top")))
  }
}
