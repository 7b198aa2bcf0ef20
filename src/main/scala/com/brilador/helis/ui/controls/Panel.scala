/*
 * Fills a rectangle with a single colour, inset by the panel's margins, taking its colour from the
 * palette unless one is given.
 */
package com.brilador.helis.ui.controls

import com.brilador.helis.ui.{Color, UIController}
import com.brilador.helis.BufferMap
import org.lwjgl.nanovg.NanoVG._
import org.lwjgl.nanovg.NVGColor

class Panel(parent: UIController, color: Option[Color] = None) extends UIController(parent) {

    private var fillColor: NVGColor = NVGColor.create()

    color match {
        case Some(c) => setColor(c)
        case None    => setColor(this.style.colorPalette.toned.darkest)
    }

    def setColor(color: Color): Unit = {
        fillColor = color rgba fillColor
    }

    override def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {

    }

    override def onRender(window: Long, buffers: BufferMap): Unit = {
        if (hasHandle) {
            nvgBeginPath(handle)
            val m = margins
            // With left 0, top 0, size 100 by 50 and margins of 5, the filled rectangle is at (5,
            // 5), 90 by 40.
            nvgRect(handle, left + m.left, top + m.top, width - m.left - m.right, height - m.top - m.bottom)
            nvgFillColor(handle, fillColor)
            nvgFill(handle)
        }
    }
}
