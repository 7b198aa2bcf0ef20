package com.brilador.helis.demo

import java.io.File
import java.nio.file.Files

import com.brilador.helis.BufferMap
import com.brilador.helis.controllers.SceneController
import org.lwjgl.glfw.GLFW._

/** Starts the demo as a user does, through `Launcher.main`, with a probe in its scene. Each frame the
  * probe hands `step` the window, the frame number and the buffers; once `step` answers true, or
  * after 600 frames, the probe releases Escape through the demo's own key handler. The demo runs
  * once per JVM, so each test class that uses this holds one run.
  */
object DemoRun {
  val config = new File("runtime.config")
  var finalized = false

  def apply(settings: String)(step: (Long, Int, BufferMap) => Boolean): Unit = {
    config.delete()
    if (settings.nonEmpty) Files.write(config.toPath, settings.getBytes)
    var frame = 0
    Application.sceneController.nodes("probe") = new SceneController {
      override def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {
        frame += 1
        if (step(window, frame, buffers) || frame == 600) Application.onKey(window, GLFW_KEY_ESCAPE, 0, GLFW_RELEASE, 0)
      }
      override def onFinalize(): Unit = finalized = true
    }
    Launcher.main(Array())
  }

  def windowPosition(window: Long): (Int, Int) = {
    val (x, y) = (Array(0), Array(0))
    glfwGetWindowPos(window, x, y)
    (x(0), y(0))
  }
}
