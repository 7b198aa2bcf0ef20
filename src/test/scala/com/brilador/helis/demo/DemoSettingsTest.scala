/*
 * Starts the demo from a runtime.config file and checks that the name, size and position in the
 * file reach the window and header, and that closing the window writes the last position back to
 * the file.
 */
package com.brilador.helis.demo

import java.io.FileInputStream

import com.brilador.helis.ui.controls.Label
import org.junit.Assert._
import org.junit.Test
import org.lwjgl.glfw.GLFW._

class DemoSettingsTest {
  @Test(timeout = 120000)
  def runtimeConfigShapesTheWindowAndTheCloseButtonSavesItsPosition(): Unit = {
    var position = (0, 0)
    val (width, height) = (Array(0), Array(0))
    // Every key here is checked below except debug, which only has to be accepted.
    DemoRun("name=Settings probe\nwidth=800\nheight=600\nleft=100\ntop=50\ndebug=true\n") { (window, frame, _) =>
      if (frame == 1) {
        position = DemoRun.windowPosition(window)
        // The position and size are read on frame 1, before the simulated move changes them.
        glfwGetWindowSize(window, width, height)
        // Xvfb has no window manager to move or close the window, so the probe calls the callbacks
        // that the demo registered.
        glfwSetWindowPosCallback(window, null).invoke(window, 200, 120)
        glfwSetWindowCloseCallback(window, null).invoke(window)
      }
      // Returning true on the first frame makes DemoRun release Escape, ending the run.
      true
    }

    assertEquals("Settings probe", Application.name)
    assertEquals("Settings probe", Application.guiController.uiNode("header").nodes("title").asInstanceOf[Label].text)
    assertEquals((100, 50), position)
    assertEquals((800, 600), (width(0), height(0)))

    val saved = new java.util.Properties()
    val in = new FileInputStream(DemoRun.config)
    try saved.load(in) finally in.close()
    DemoRun.config.delete()
    // The close callback saved (200, 120), the last position reported to the move callback, not
    // the (100, 50) from the config.
    assertEquals(("200", "120"), (saved.getProperty("left"), saved.getProperty("top")))
  }
}
