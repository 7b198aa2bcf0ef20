/*
 * Starts the demo launcher in a child JVM with no display variables and checks that it logs a GLFW
 * error, then a failure to initialize, and exits with status 0 without any exception.
 */
package com.brilador.helis.demo

import java.nio.file.Paths

import org.junit.Assert._
import org.junit.Test

import scala.io.Source

class NoDisplayTest {
  @Test(timeout = 60000)
  def startWithoutDisplayLogsTheGlfwErrorAndEnds(): Unit = {
    val java = Paths.get(System.getProperty("java.home"), "bin", "java").toString
    // The child JVM reuses this JVM's java binary and classpath; stderr is merged into stdout so
    // that one stream holds all the output.
    val builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "com.brilador.helis.demo.Launcher")
      .redirectErrorStream(true)
    // Without DISPLAY or WAYLAND_DISPLAY, GLFW has no display to connect to.
    builder.environment.remove("DISPLAY")
    builder.environment.remove("WAYLAND_DISPLAY")
    val process = builder.start()
    // The whole output is read before waitFor, so the child cannot block on a full pipe.
    val output = Source.fromInputStream(process.getInputStream).mkString

    assertEquals(output, 0, process.waitFor())
    val glfwError = output.indexOf("[GLFW Error")
    // The GLFW error callback's message must come before the failure message.
    assertTrue(output, glfwError >= 0 && output.indexOf("Failed to initialize GLFW") > glfwError)
    assertFalse(output, output.contains("Exception"))
  }
}
