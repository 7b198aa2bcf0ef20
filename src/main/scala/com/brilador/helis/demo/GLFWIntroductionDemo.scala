/*
 * Draws a triangle spinning in the screen plane with fixed-function OpenGL. It registers two
 * one-float buffers at initialization, onUpdate writes the frame's aspect ratio and rotation angle
 * into them, and onRender reads both back to set up the projection and rotation.
 */
package com.brilador.helis.demo

import com.brilador.helis.BufferMap
import com.brilador.helis.controllers.Controller
import org.lwjgl.glfw.GLFW
import org.lwjgl.opengl.GL11._
import org.lwjgl.system.MemoryUtil

import java.nio.FloatBuffer

class GLFWIntroductionDemo(parent: Controller) extends Controller(parent) {
  val RATIO = "ratio"
  val ROTATION = "rotation"

  /**
   * These buffers join the shared BufferMap built by Controller.initialize, and onUpdate and
   * onRender look them up by key.
   */
  override def onInitialize: BufferMap = Map(RATIO -> MemoryUtil.memAllocFloat(1), ROTATION -> MemoryUtil.memAllocFloat(1))

  def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {
    buffers(RATIO).asInstanceOf[FloatBuffer].put(0, frameWidth.toFloat / frameHeight)
    // The angle grows by 50 degrees per second of GLFW time, so 2 s gives 100.
    buffers(ROTATION).asInstanceOf[FloatBuffer].put(0, GLFW.glfwGetTime.toFloat * 50f)
  }

  def onRender(window: Long, buffers: BufferMap): Unit = {
    val ratio = buffers(RATIO).asInstanceOf[FloatBuffer].get(0)
    val timedRotation = buffers(ROTATION).asInstanceOf[FloatBuffer].get(0)

    glMatrixMode(GL_PROJECTION)
    glLoadIdentity()
    glOrtho(-ratio, ratio, -1f, 1f, 1f, -1f)
    glMatrixMode(GL_MODELVIEW)

    glLoadIdentity()
    glRotatef(timedRotation, 0f, 0f, 1f)

    glBegin(GL_TRIANGLES)

    glColor3f(1f, 0f, 0f)
    glVertex3f(-0.6f, -0.4f, 0f)

    glColor3f(0f, 1f, 0f)
    glVertex3f(0.6f, -0.4f, 0f)

    glColor3f(0f, 0f, 1f)
    glVertex3f(0f, 0.6f, 0f)

    glEnd()
  }
}
