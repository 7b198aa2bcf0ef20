/*
 * Runs the demo with no config file and uses DemoRun's probe to drive it through key presses, a
 * zero-size resize and a real resize. Afterwards it checks the rotation, the aspect ratio, the
 * sizes, the header and FPS graph layout, and the Properties defaults.
 */
package com.brilador.helis.demo

import java.nio.FloatBuffer

import com.brilador.helis.ui.components.FpsGraph
import com.brilador.helis.ui.controls.Label
import org.junit.Assert._
import org.junit.Test
import org.lwjgl.glfw.GLFW._

import scala.collection.mutable.ArrayBuffer

class DemoTest {
  @Test(timeout = 120000)
  def demoDrawsUntilEscapeIsReleasedAndFollowsResizes(): Unit = {
    val rotations = ArrayBuffer[Float]()
    var ratio = 0f
    // -2 can never be read back, so this checks that frame 1 actually stored a position.
    var position = (-2, -2)
    var widthAfterZeroSize = 0
    var resizedAt = 0
    DemoRun("") { (window, frame, buffers) =>
      frame match {
        // With no config file the window opens at (0, 0).
        case 1 => position = DemoRun.windowPosition(window)
        case 3 =>
          // Neither a pressed Escape nor another key closes the window.
          Application.onKey(window, GLFW_KEY_ESCAPE, 0, GLFW_PRESS, 0)
          Application.onKey(window, GLFW_KEY_A, 0, GLFW_RELEASE, 0)
        case 4 =>
          // The size callback is taken out so that it can be called with 0x0, then put back so
          // that the later real resize still reaches the demo.
          val resize = glfwSetWindowSizeCallback(window, null)
          resize.invoke(window, 0, 0)
          glfwSetWindowSizeCallback(window, resize)
          // A 0x0 size is not applied, so the width stays at the default 1920.
          widthAfterZeroSize = Application.windowWidth
        case 5 =>
          // The ratio is read before the resize: 1920 / 1080.
          ratio = buffers("ratio").asInstanceOf[FloatBuffer].get(0)
          glfwSetWindowSize(window, 1000, 600)
        case _ =>
      }
      rotations += buffers("rotation").asInstanceOf[FloatBuffer].get(0)
      // Remembers the first frame that sees the new 1000 px width.
      if (resizedAt == 0 && Application.windowWidth == 1000) resizedAt = frame
      // Stops only after frame 10 and at least three frames after the resize was first seen, so
      // that the layout has caught up.
      frame > 10 && resizedAt > 0 && frame > resizedAt + 2
    }

    assertTrue("frames kept coming", rotations.size > 10)
    // Compares against frame 3's reading, so the angle must grow while frames run.
    assertTrue("the triangle rotates", rotations.last > rotations(2))
    assertEquals(1920f / 1080f, ratio, 0.001f)
    assertEquals((0, 0), position)
    assertEquals(1920, widthAfterZeroSize)
    assertEquals((1000, 600), (Application.windowWidth, Application.windowHeight))
    assertEquals("nanoVG's pixel ratio after the resize", 1f, Application.guiController.pixelRatio, 0.001f)
    assertTrue("onFinalize ran", DemoRun.finalized)

    val header = Application.guiController.uiNode("header")
    assertEquals("Helis desktop com.brilador.helis.demo", header.nodes("title").asInstanceOf[Label].text)
    assertEquals((1000, 30), (header.width, header.height))
    val graph = Application.guiController.uiNode("fpsGraph").asInstanceOf[FpsGraph]
    // The graph's 200x120 box sits in the bottom-right corner of the 1000x600 window: 1000 - 200 =
    // 800, 600 - 120 = 480.
    assertEquals((800, 480, 200, 120), (graph.left, graph.top, graph.width, graph.height))
    assertTrue(graph.uiNode("fpsLabel").asInstanceOf[Label].text.matches("\\d+"))
    // Every point stays inside the box, whatever the rate was.
    assertTrue(graph.vertices.forall(v => v._1 >= 800 && v._2 >= 480 && v._2 <= 600))

    // No file gives the defaults; unknown keys are not set and read -1.
    Properties.set("colour", "red")
    assertEquals(("1920", "-1", "-1"), (Properties("width"), Properties("left"), Properties("colour")))
  }
}
