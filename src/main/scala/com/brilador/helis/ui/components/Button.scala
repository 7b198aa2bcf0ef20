/*
 * Draws a rounded, outlined button made of a faint background panel and a caption label, with an
 * icon glyph at its leading edge. initNodes builds the two child nodes with starting colors, and
 * the constructor then recolors them through setColorShades, using the given shades or the style's
 * active palette. Each frame, onRender sizes the outline from the caption width and margins,
 * strokes it, and draws the icon inside the outline's leading square.
 */
package com.brilador.helis.ui.components

import com.brilador.helis.BufferMap
import com.brilador.helis.controllers.Controller
import com.brilador.helis.ui._
import com.brilador.helis.ui.controls.{Label, Panel}
import org.lwjgl.nanovg.NVGColor
import org.lwjgl.nanovg.NanoVG._

class Button(parent:UIController, text: String, icon: String = "", font: String = "ui", flags: Int = 0,
             cornerRadius:Float = 2f, borderWidth:Float = 2f, colorShades: Option[ColorShades] = None)
  extends UIController(parent) {

  override def initNodes() = {
    val backgroundColor = colorShades match {
      case Some(shades) => shades.darkest
      case None => style.colorPalette.safe.darkest
    }

    // setColorShades and onRender look both children up by these keys and cast them, so renaming a
    // key here breaks those lookups.
    collection.mutable.Map[String,Controller]("background" -> new Panel(this, Some(backgroundColor.multAlpha(0.1f))),
      "caption" -> new Label(this, text, font, flags, Some((colorShades match {
        case Some(shades) => shades.brightest
        case None => style.colorPalette.safe.brightest
      }).multAlpha(0.9f))) { self =>
        // self names this anonymous Label, so the line height is 85% of the label's own height,
        // not the button's.
        override def lineHeight: Float = self.height * 0.85f
        override def margins = Margins(left = (width * 0.01f).toInt)
      })
  }

  var strokeColor = NVGColor.create()

  // Both child nodes must already exist here, because setColorShades looks them up by key. With no
  // shades given, the active palette replaces the safe-palette colors chosen in initNodes.
  colorShades match {
    case Some(shades) => setColorShades(shades)
    case None => setColorShades(style.colorPalette.active)
  }

  def setColorShades(colorShades: ColorShades): Unit = {
    strokeColor = colorShades.main.multAlpha(0.9f).rgba(strokeColor)
    nodes("background").asInstanceOf[Panel].setColor(colorShades.darkest.multAlpha(0.1f))
    nodes("caption").asInstanceOf[Label].setColor(colorShades.main.multAlpha(0.9f))
  }

  /**
   * Zero or any negative value means unset, so lineHeight falls back to the parent's height.
   */
  var fixedLineHeight:Float = -1

  def lineHeight: Float = if (fixedLineHeight > 0) fixedLineHeight else parent.height

  override def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {}

  override def onRender(window: Long, buffers: BufferMap): Unit = {
    nvgBeginPath(handle)
    val m = margins
    // With no caption text, the outline is a square whose side is the inner height. Otherwise it
    // is a square icon slot (only when an icon is set) plus the padded text. E.g. height 30,
    // margins top/bottom 5 and left/right 3, text width 50, with an icon: 20 + 3 + 50 + 3 = 76.
    val actualWidth = if (nodes("caption").asInstanceOf[Label].text.isEmpty) height - m.top - m.bottom else {
      val iconOffset = if (icon.isEmpty) 0f else height - m.top - m.bottom
      iconOffset + m.left + nodes("caption").asInstanceOf[Label].textWidth + m.right
    }
    val actualHeight = height - m.top - m.bottom
    // With the right-align flag, the outline sits against the right edge, inset by the right
    // margin. With any other flags, it starts at the left margin.
    val alignButtonX = if ((flags & NVG_ALIGN_RIGHT) > 0) width - actualWidth - m.right else m.left
    nvgRoundedRect(handle, left + alignButtonX, top + m.top, actualWidth, actualHeight, cornerRadius)
    nvgStrokeColor(handle, strokeColor)
    nvgStrokeWidth(handle, borderWidth)
    nvgStroke(handle)
    nvgFontSize(handle, actualHeight * 0.85f)
    nvgFontFace(handle, "icons")
    nvgFillColor(handle, strokeColor)
    nvgTextAlign(handle, NVG_ALIGN_MIDDLE | NVG_ALIGN_CENTER)
    // Centered in the square of side actualHeight at the outline's leading edge, which matches the
    // icon slot reserved in actualWidth.
    nvgText(handle, left + alignButtonX + actualHeight/2, top + m.top + actualHeight/2, fa(icon))
  }
}
