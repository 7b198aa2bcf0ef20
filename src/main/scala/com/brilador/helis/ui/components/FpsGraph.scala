/*
 * Plots recent frame times as a line graph in a box sized to a fifth of the parent in each
 * dimension. A faint background panel sits behind it, with a label showing the current fps rounded
 * to a whole number. onUpdate reads the tracker's history ring buffer into the vertices array of
 * screen points and refreshes the label. onRender then strokes a path through those points.
 * vertices is the state the two share, so onUpdate must run before onRender.
 */
package com.brilador.helis.ui.components

import java.nio.Buffer

import com.brilador.helis.{BufferMap, FpsTracker}
import com.brilador.helis.controllers.Controller
import com.brilador.helis.ui._
import com.brilador.helis.ui.controls.{Label, Panel}
import org.lwjgl.nanovg.NVGColor
import org.lwjgl.nanovg.NanoVG._

class FpsGraph(parent: UIController, fpsTracker: FpsTracker, colorShades: Option[ColorShades] = None)
  extends UIController(parent) {
  val AVG_FPS = "fps"
  val FPS_HISTORY = "fps_history"

  val scaleToFrame = 0.2f

  /**
   * Width and height are 20% of the parent's, and top and left place the box flush against the
   * parent's bottom-right corner.
   */
  override def width = (parent.width * scaleToFrame).toInt
  override def height = (parent.height * scaleToFrame).toInt
  override def top: Int = parent.height - height
  override def left: Int = parent.width - width

  override def initNodes() = {
    val backgroundColor = colorShades match {
      case Some(shades) => shades.darkest
      case None => style.colorPalette.safe.darkest
    }

    collection.mutable.Map[String,Controller]("background" -> new Panel(this, Some(backgroundColor.multAlpha(0.1f))),
                                              "fpsLabel" -> new Label(this, "", "debug", NVG_ALIGN_BOTTOM | NVG_ALIGN_RIGHT, Some((colorShades match {
      case Some(shades) => shades.main
      case None => style.colorPalette.safe.main
    }).multAlpha(0.9f))) { self =>
      // self is this Label, so its line height is half the label's own height.
      override def lineHeight: Float = self.height * 0.5f
      override def margins = Margins(left = (width * 0.01f).toInt)
    })
  }

  /**
   * Adds no buffers of its own and passes on only what the superclass returns.
   */
  override def onInitialize: BufferMap = Map[String,Buffer]() ++ super.onInitialize

  /**
   * Holds one screen point per tracked frame. onUpdate fills it, and the slots stay null until
   * then.
   */
  var vertices = new Array[(Float,Float)](fpsTracker.FRAMES)
  var strokeColor = NVGColor.create()

  colorShades match {
    case Some(shades) => setColorShades(shades)
    case None => setColorShades(style.colorPalette.safe)
  }

  def setColorShades(colorShades: ColorShades): Unit = {
    strokeColor = colorShades.brightest.rgba(strokeColor)
    nodes("background").asInstanceOf[Panel].setColor(colorShades.darkest.multAlpha(0.1f))
    nodes("fpsLabel").asInstanceOf[Label].setColor(colorShades.main.multAlpha(0.9f))
  }

  override def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {
    def getX(i:Int):Float = {
      // Spreads indices evenly across the box. With width 200 and 100 frames, each step is 2
      // pixels right of the last.
      left + i * (width.toFloat/vertices.length.toFloat)
    }

    def getY(v:Float):Float = {
      def getFps(f:Float):Float = {
        1000 / f
      }

      // Treats the stored value as a frame time in milliseconds, converts it to fps, and plots one
      // fps per pixel up from the bottom, clamped to the box. E.g. with height 100, 16 ms gives
      // 62.5 fps and y = top + 37.5. Any rate of 100 fps or more pins to the top.
      top + math.min(height, math.max(0, height - getFps(v)))
    }

    val label = uiNode("fpsLabel").asInstanceOf[Label]
    label.text = "%.0f".format(fpsTracker.fps)

    // walk the tracker's ring buffer from its head, filling the graph from right to left
    val startIndex = fpsTracker.head
    var trackerIndex = startIndex
    var graphIndex = fpsTracker.FRAMES - 1
    do {
      vertices(graphIndex) = (getX(graphIndex), getY(fpsTracker.history(trackerIndex)))
      trackerIndex = math.abs((trackerIndex + 1) % fpsTracker.FRAMES)
      graphIndex -= 1
    } while(trackerIndex != startIndex && graphIndex > -1)
  }

  override def onRender(window: Long, buffers: BufferMap): Unit = {
    nvgBeginPath(handle)
    val last = fpsTracker.FRAMES - 1
    nvgMoveTo(handle, vertices(last)._1, vertices(last)._2)
    // Continues from the rightmost point leftward, in the same slot order that onUpdate filled.
    for(j <- last-1 to 0 by -1) {
      nvgLineTo(handle, vertices(j)._1, vertices(j)._2)
    }
    nvgStrokeColor(handle, strokeColor)
    nvgStroke(handle)
  }

  override def onFinalize(): Unit = {}
}
