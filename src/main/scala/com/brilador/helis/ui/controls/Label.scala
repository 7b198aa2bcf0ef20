/*
 * Draws one line of text in a NanoVG context, with a font, size, colour and alignment flags. The
 * alignment flags also decide where inside the margins the text anchor is placed.
 */
package com.brilador.helis.ui.controls

import com.brilador.helis.ui.{Color, UIController}
import com.brilador.helis.BufferMap
import org.lwjgl.nanovg.NanoVG._
import org.lwjgl.nanovg.NVGColor

class Label(parent: UIController,
            var text: String,
            var font: String = "debug",
            var flags: Int = 0,
            color: Option[Color] = None) extends UIController(parent) {

    var textColor: NVGColor = NVGColor.create()

    color match {
        case Some(c) => setColor(c)
        case None    => setColor(style.colorPalette.active.brightest)
    }

    /**
     * Returns xmax minus xmin from nvgTextBounds, measured with the font settings the context
     * currently holds, or 0 when no handle exists.
     */
    def textWidth: Float = {
        if (hasHandle) {
            val bounds: Array[Float] = new Array[Float](4)
            nvgTextBounds(handle, 0, 0, text, bounds)

            bounds(2) - bounds(0)
        } else {
            0
        }
    }

    def setColor(color: Color): Unit = {
        // The existing textColor object is passed to rgba and the returned value is stored.
        this.textColor = color.rgba(textColor)
    }

    var fixedLineHeight: Float = -1

    /**
     * The -1 default means unset, so any positive fixedLineHeight overrides the parent's height.
     */
    def lineHeight: Float = if (fixedLineHeight > 0) fixedLineHeight else parent.height

    override def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {
        // Nothing yet
    }

    override def onRender(window: Long, buffers: BufferMap): Unit = {
        nvgFontFace(handle, font)
        nvgFontSize(handle, lineHeight)
        nvgFillColor(handle, textColor)
        nvgTextAlign(handle, flags)

        val m = margins

        val alignLabelX =
            // Right-aligned text ends at the right margin; with width 200 and left and right
            // margins of 10, centred text is anchored at 10 + 180 / 2 = 100.
            if ((flags & NVG_ALIGN_RIGHT) > 0) width - m.right
            else if ((flags & NVG_ALIGN_CENTER) > 0) m.left + (width - m.right - m.left) / 2
            else m.left

        // For middle alignment with a height of 36 and top and bottom margins of 3, the anchor
        // sits 18 below top.
        val alignLabelY =
            if ((flags & NVG_ALIGN_BOTTOM) > 0) height - m.bottom
            else if ((flags & NVG_ALIGN_MIDDLE) > 0) m.top + (height - m.bottom - m.top) / 2
            else m.top

        // The anchor is relative to the control, so it is offset by the control's left and top.
        nvgText(handle, left + alignLabelX, top + alignLabelY, text)
    }
}
