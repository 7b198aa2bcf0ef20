package com.brilador.helis

import java.util.logging.Logger

import org.lwjgl.glfw._
import org.lwjgl.opengl._
import org.lwjgl.system._

/** A baseline for a proper LWJGL 3 application in Scala
  */
abstract class ReferenceApplication(val name : String = "Helis app",
                                    var windowWidth : Int = 1920,
                                    var windowHeight : Int = 1080) extends FpsTracking {

  protected lazy val logger = Logger.getLogger(this.getClass.getName)

  /** Initialize the application and acquire necessary resources.
    */
  def initialize(window : Long) : BufferMap

  /** Update is called once per frame.
    *
    * @param window the GLFW window
    * @param buffers the LWJGL buffers
    * @param tpf time-per-frame since the previous update (zero on the first frame)
    * @param timestamp the timestamp when the current frame has started
    * @param frameWidth the width of the frame
    * @param frameHeight the height of the frame
    */
  def onUpdate(window : Long, buffers: BufferMap, tpf : Long, timestamp : Long, frameWidth : Int, frameHeight: Int) : Unit

  /** Render is called once per frame after `onUpdate` and is meant to render the current state of the application
    * on the screen.
    *
    * @param window the GLFW window
    * @param buffers the LWJGL buffers
    */
  def onRender(window: Long, buffers: BufferMap) : Unit

  /** Free up any allocated resources.
    */
  def onFinalize() : Unit

  /** Handle keyboard input.
    *
    * @param window the GLFW window
    * @param key the key pressed on the keyboard
    * @param scancode the system-specific scancode of the key
    * @param action the action performed, is either GLFW_PRESS, GLFW_RELEASE or GLFW_REPEAT
    * @param mods bit-field describing which modifier keys were held down
    */
  def onKey(window : Long, key : Int, scancode : Int, action : Int, mods : Int) : Unit

  /** Override this method to tell the app to use a fullscreen window instead of a floating window.
    */
  def isFullscreen : Boolean = false

  /** Override this method to change the settings for the main application window.
    */
  def onMainWindowHints() : Unit = {
  }

  /** Override this method to respond to the application window being moved on the screen.
    *
    * @param window the GLFW window
    * @param xpos new x-position of the top-left corner of the window on the screen
    * @param ypos new y-position of the top-left corner of the window on the screen
    */
  def onMoveMainWindow(window : Long, xpos : Int, ypos : Int) : Unit = {
  }

  /** Override this method to execute code just before the application window is made visible on the screen.
    *
    * @param window the GLFW window handle
    */
  def onShowMainWindow(window : Long) : Unit = {
  }

  /** Override this method to execute code just before the application window is closed.
    *
    * @param window the GLFW window handle
    */
  def onCloseMainWindow(window : Long) : Unit = {
  }

  /** Override this method to respond to the window being resized.
    *
    * @param window the GLFW window
    * @param newWidth the new width of the window in pixels
    * @param newHeight the new height of the window in pixels
    */
  def onResizeMainWindow(window : Long, newWidth : Int, newHeight : Int) : Unit = {
  }

  /** Handle an error reported by GLFW, called after the error has been logged.
    *
    * @param error error code
    * @param description a pointer to a null-terminated string describing the error
    */
  def onError(error : Int, description : Long) : Unit = {
  }

  private def initWindowCallbacks(window : Long) = {

    GLFW.glfwSetKeyCallback(window, onKey)
    GLFW.glfwSetWindowCloseCallback(window, onCloseMainWindow)
    GLFW.glfwSetWindowPosCallback(window, onMoveMainWindow)

    // Zero sizes are ignored, so windowWidth and windowHeight always keep the last positive size.
    GLFW.glfwSetWindowSizeCallback(window, (window, newWidth, newHeight) => {
      if (newWidth > 0 && newHeight > 0) {
        windowWidth = newWidth
        windowHeight = newHeight
        onResizeMainWindow(window, newWidth, newHeight)
      }
    })
  }

  private object loopThreadLock

  /**
   * Set on the event thread once the window should close; the loop thread stops at its next
   * iteration check.
   */
  @volatile private var appTerminated = false

  val FB_WIDTH_INT = "width"
  val FB_HEIGHT_INT = "height"

  private def loop(window : Long) : Unit = {

    // The GL context must be current on this thread before GL.createCapabilities, so all GL calls
    // belong to the loop thread.
    GLFW.glfwMakeContextCurrent(window)
    GL.createCapabilities()

    // Off-heap buffers; they are released with memFree in the finally block below.
    val widthBuffer = MemoryUtil.memAllocInt(1)
    val heightBuffer = MemoryUtil.memAllocInt(1)

    // Entries returned by initialize come last, so a map using the width or height key replaces
    // these buffers. If initialize throws, the size buffers are freed and the window is closed.
    val buffers = try {
      Map[String, java.nio.Buffer](
        FB_WIDTH_INT -> widthBuffer,
        FB_HEIGHT_INT -> heightBuffer
        ) ++ initialize(window)
    } catch {
      case e : Exception =>
        MemoryUtil.memFree(widthBuffer)
        MemoryUtil.memFree(heightBuffer)
        close(window)
        throw e
    }

    try {
      while (!appTerminated) {
        try {
          GLFW.glfwGetFramebufferSize(window, widthBuffer, heightBuffer)
          val frameWidth = widthBuffer.get
          val frameHeight = heightBuffer.get
          GL11.glViewport(0, 0, frameWidth, frameHeight)
          GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT)

          // Milliseconds; fpsTracker.frame turns this into the time since the previous frame, zero
          // on the first one.
          val timestamp = System.currentTimeMillis()
          this.onUpdate(window, buffers, fpsTracker.frame(timestamp), timestamp, frameWidth, frameHeight)
          this.onRender(window, buffers)

          // Skips the swap when termination was flagged during update or render.
          if (!appTerminated) {
            GLFW.glfwSwapBuffers(window)
            // Each get above moved position to 1; rewind sets position 0 and keeps the limit, so the
            // next frame reads and writes index 0 again. User buffers are rewound as well.
            buffers foreach { _._2.rewind() }
          }

        } catch {
          // Marks the window for closing and wakes the event loop on the main thread so it ends, then
          // rethrows after the finally block runs.
          case e : Exception =>
            close(window)
            throw e
        }
      }

    } finally {
      // Runs before the buffers are freed, so onFinalize can still use them.
      this.onFinalize()

      // Frees every buffer in the map, including those from initialize, so they must be ones
      // memFree can release.
      buffers foreach {
        case (name : String, buffer : java.nio.Buffer) =>
          MemoryUtil.memFree(buffer)
      }
    }
  }

  /** Entry point for a reference application.
    */
  def apply(args : Array[String]) : Unit = {

    // Registered before glfwInit so initialization errors are logged too.
    GLFW.glfwSetErrorCallback((error, description) => {
      logger.severe(s"[GLFW Error $error] ${GLFWErrorCallback.getDescription(description)}\n" +
        Thread.currentThread.getStackTrace.foldLeft("") {(curr, stack) => s"$curr\t\t${stack.toString}"})
      onError(error, description)
    })

    if (!GLFW.glfwInit) {
      logger.severe("Failed to initialize GLFW")
      return
    }

    try {
      GLFW.glfwDefaultWindowHints()
      GLFW.glfwWindowHint(GLFW.GLFW_SAMPLES, 2)

      // Runs after the default hints, so subclass hints override them.
      onMainWindowHints()

      val window = GLFW.glfwCreateWindow(
        windowWidth,
        windowHeight,
        name,
        if (isFullscreen) GLFW.glfwGetPrimaryMonitor else MemoryUtil.NULL,
        MemoryUtil.NULL)

      // Returning here still runs the outer finally, which terminates GLFW.
      if (window == MemoryUtil.NULL) {
        logger.severe("Failed to create the GLFW window")
        return
      }

      try {
        initWindowCallbacks(window)

        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3)
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2)
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GL11.GL_TRUE)
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE)

        // Runs before the window becomes visible.
        onShowMainWindow(window)

        GLFW.glfwShowWindow(window)

        // start a new thread for the game loop
        val loopThread = new Thread(() => loop(window))
        loopThread.start()

        while (!GLFW.glfwWindowShouldClose(window)) {
          // Blocks until events arrive; window callbacks run on this thread. The timeout bounds the
          // wait when the loop thread's X calls take the empty event that close posts.
          GLFW.glfwWaitEventsTimeout(0.25)
        }

        loopThreadLock synchronized {
          appTerminated = true
        }
        // The loop thread finishes its frame, onFinalize and buffer frees before the window goes.
        loopThread.join()

      } finally {
        // Callbacks are released before the window handle is destroyed.
        Callbacks.glfwFreeCallbacks(window)
        GLFW.glfwDestroyWindow(window)
      }

    } finally {
      GLFW.glfwTerminate()
      // glfwSetErrorCallback returns the previous callback, which is freed here.
      GLFW.glfwSetErrorCallback(null).free
    }
  }

  /** Mark the window for closing.
    */
  def close(window : Long) : Unit = {
    // Sets the flag and wakes the event loop in apply, which ends once it sees it.
    GLFW.glfwSetWindowShouldClose(window, true)
    GLFW.glfwPostEmptyEvent()
  }

}
