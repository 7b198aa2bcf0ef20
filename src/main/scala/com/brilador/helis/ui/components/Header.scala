/*
 * Builds a title bar sized as a fraction of its parent's height, holding an options button and a
 * close button aligned right, a left-aligned title label and a background panel. Each child
 * computes its margins from its own current size whenever they are read, so the layout follows
 * resizes without stored state. The header draws nothing itself; its children do.
 */
package com.brilador.helis.ui.components

import com.brilador.helis.BufferMap
import com.brilador.helis.ui.controls.{Label, Panel}
import com.brilador.helis.ui.{Margins, UIController}
import org.lwjgl.nanovg.NanoVG._

class Header(parent: UIController, yScale: Float = 0.05f) extends
             UIController(parent)
{
    /**
     * With the default yScale of 0.05 and a parent 800 high, the header is 40 high; toInt
     * truncates any fraction.
     */
    override def height: Int = (parent.height * yScale).toInt

    override def initNodes: NodeMap = collection.mutable.Map(
            "options" -> new Button(this, "Options", "fa-cogs", "ui", NVG_ALIGN_MIDDLE | NVG_ALIGN_RIGHT) {
                override def margins: Margins = {
                    // The extra height * yScale on the right margin keeps the options button from
                    // sitting flush against the close button beside it.
                    val right  = (width * 0.01f + height * yScale).toInt
                    val top    = (height * 0.1f).toInt
                    val bottom = (height * 0.1f).toInt
                    Margins(top = top, right = right, bottom = bottom)
                }
            },
            "close" -> new Button(this, "", "fa-times", "ui", NVG_ALIGN_MIDDLE | NVG_ALIGN_RIGHT) {
                override def margins: Margins = {
                    val right  = (width * 0.01f).toInt
                    val top    = (height * 0.1f).toInt
                    val bottom = (height * 0.1f).toInt
                    Margins(top = top, right = right, bottom = bottom)
                }
            },
            "title" -> new Label(this, "", "ui", NVG_ALIGN_MIDDLE | NVG_ALIGN_LEFT) {
                override def lineHeight: Float = height * 0.75f
                override def margins: Margins = Margins((width * 0.01f).toInt)
            },
            "background" -> new Panel(this) {
                // Multiplying alpha by zero makes the background fully transparent while keeping
                // the palette colour.
                setColor(style.colorPalette.toned.darkest multAlpha 0.0f)
            })

    def setTitle(text: String) = {
        // This throws if the "title" node is missing or is not a Label.
        nodes("title").asInstanceOf[Label].text = text
    }

    override def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {}
    override def onRender(window: Long, buffers: BufferMap): Unit = {}
}
