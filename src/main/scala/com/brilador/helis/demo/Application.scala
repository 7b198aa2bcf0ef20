/*
 * Wires up a desktop demo window. The object reads its title, size and fullscreen flag from
 * Properties. It owns a scene controller holding one GLFW demo and a GUI controller holding an FPS
 * graph and a header, and passes each lifecycle call to both. Initialization merges their buffers
 * into one map that is passed back into every update and render.
 */
package com.brilador.helis.demo

import java.nio.Buffer

import com.brilador.helis.{BufferMap, ReferenceApplication}
import com.brilador.helis.io.{KeyboardInput, MouseInput}
import com.brilador.helis.controllers.{Controller, GuiController, SceneController}
import com.brilador.helis.ui.components.{FpsGraph, Header}
import org.lwjgl.glfw.GLFW._

import scala.collection.mutable

object Application extends ReferenceApplication(
  Properties("name"),
  Properties("width").toInt,
  Properties("height").toInt
) with WindowBehavior with KeyboardInput with MouseInput {
  val sceneController = new SceneController () {
    // Here this is the anonymous SceneController, so the demo receives its controller rather than
    // Application.
    override def initNodes(): mutable.Map[String, Controller] = {
      mutable.Map[String, Controller](
        "GLFW Introduction" -> new GLFWIntroductionDemo(this)
      )
    }
  }
  val guiController: GuiController = new GuiController(Application.windowWidth, Application.windowHeight, Application.fpsTracker) {
    override def initNodes(): mutable.Map[String, Controller] = mutable.Map(
      "fpsGraph" -> new FpsGraph(this, fpsTracker),
      "header" -> new Header(this) {
        setTitle(Application.name)
      }
    )
  }

  override def isFullscreen: Boolean = Properties("fullscreen").toBoolean

  def initialize(window: Long): BufferMap = {
    // A true debug flag turns vsync off so frames run unthrottled; toBoolean throws on any value
    // other than true or false.
    if (Properties("debug").toBoolean) glfwSwapInterval(0)
    else glfwSwapInterval(1)
    // With ++, a GUI buffer that shares a key with a scene buffer replaces the scene's entry.
    Map[String, Buffer]() ++ sceneController.initialize ++ guiController.initialize
  }

  def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {
    sceneController.update(window, buffers, tpf, timestamp, frameWidth, frameHeight)
    guiController.update(window, buffers, tpf, timestamp, frameWidth, frameHeight)
  }

  def onRender(window: Long, buffers: BufferMap): Unit = {
    // The scene goes first and the GUI second, so the header and graph are drawn after the demo.
    sceneController.render(window, buffers)
    guiController.render(window, buffers)
  }

  def onFinalize() = {
    sceneController.onFinalize()
    guiController.onFinalize()
  }

  /**
    * Handle resize main window event by resizing the GUI.
    *
    * @param window    The window that changed its framebuffer.
    * @param newWidth  The new width of the window.
    * @param newHeight The new height of the window.
    */
  override def onResizeMainWindow(window: Long, newWidth: Int, newHeight: Int): Unit = {
    guiController.setSize(newWidth, newHeight)
  }
}
