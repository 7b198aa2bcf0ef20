package com.brilador.helis.controllers

import com.brilador.helis.io.Asset
import com.brilador.helis.ui.{FontMap, Position, Size, UIController}
import com.brilador.helis.{BufferMap, FpsTracker}
import org.lwjgl.glfw.GLFW
import org.lwjgl.nanovg.{NanoVG, NanoVGGL3}

/**
 * [[UIController]] that creates and destroys a nanoVG context to use by descendants.
 *
 * @param windowWidth  the width of the main window.
 * @param windowHeight the height of the main window.
 * @param fpsTracker   a frames per second tracker.
 */
abstract class GuiController(windowWidth: Int, windowHeight: Int, fpsTracker: FpsTracker) extends UIController(null, Position(0, 0), Size(windowWidth, windowHeight)) {
  var pixelRatio: Float = 1.0f

  /**
   * Initializes fonts to be used by the [[UIController]] nodes.
   *
   * Override to specify any additional font, remember to add to `super.initFonts()` result.
   *
   * @return the [[FontMap]].
   */
  def initFonts(): FontMap = Map()

  private def initAssets(): Unit =
    // A handle of 0 means no nanoVG context, so no fonts are loaded.
    if (handle != 0)
      fonts.foreach { case (name, buffer) =>
        // A negative id marks a failed font; it is logged and the rest still load.
        if (NanoVG.nvgCreateFontMem(handle, name, buffer, 0) < 0)
          logger.severe(s"Failed to load font: $name")
      }

  override def onInitialize: BufferMap = {
    // A result of 0 means the context failed, so no handle is stored.
    NanoVGGL3.nvgCreate(NanoVGGL3.NVG_ANTIALIAS | NanoVGGL3.NVG_STENCIL_STROKES) match {
      case 0 =>
        logger.severe("Failed to initialize nanoVG")
      case valid =>
        fixedHandle = valid
        initAssets()
    }

    super.onInitialize
  }

  /**
   * Example: a 2560-wide framebuffer in a 1280-wide window gives pixelRatio 2.0.
   */
  def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {
    // Calculate pixel ratio for hi-dpi devices, against the window's current width.
    val currentWidth = Array(0)
    GLFW.glfwGetWindowSize(window, currentWidth, null)
    pixelRatio = frameWidth.toFloat / currentWidth(0)

    setSize(frameWidth, frameHeight)

    NanoVG.nvgBeginFrame(handle, frameWidth, frameHeight, pixelRatio)
  }

  /**
   * Children render before this, so their drawing falls between this frame's begin and end.
   */
  def onRender(window: Long, buffers: BufferMap): Unit =
    NanoVG.nvgEndFrame(handle)

  override def onFinalize(): Unit = {
    // The context is deleted only if one was created.
    if (hasHandle)
      NanoVGGL3.nvgDelete(handle)
  }

  // Built-in fonts, extended by whatever initFonts() provides.
  fixedFonts = Map(
    "debug" -> Asset.load("assets/fonts/CourierPrimeSans.ttf").get,
    "ui" -> Asset.load("assets/fonts/NewsCycle.ttf").get,
    "icons" -> Asset.load("assets/fonts/fontawesome-webfont.ttf").get
  ) ++ initFonts()
}
