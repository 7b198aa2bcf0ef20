/*
 * Holds shared UI value types: mutable margins, position and size, an RGBA color that converts
 * into a NanoVG color, and a default palette of four roles with five shades each. Colors stay
 * 0-255 integers until rgba writes clamped floats into a caller's NVGColor.
 */
package com.brilador.helis

import java.nio.ByteBuffer

import org.lwjgl.nanovg.NVGColor
import org.lwjgl.system.MemoryUtil.memUTF8

import scala.math.max
import scala.math.min

package object ui {

  type FontMap = Map[String, ByteBuffer]

  case class Margins(var left: Int = 0, var top: Int = 0, var right: Int = 0, var bottom: Int = 0)
  case class Position(var left: Int = Int.MinValue, var top: Int = Int.MinValue)
  case class Size(var width: Int = -1, var height: Int = -1)

  case class ColorPalette(
    hot: ColorShades = ColorShades(Color(216, 0, 0), Color(252, 33, 33), Color(252, 82, 82), Color(176, 0, 0), Color(134, 0, 0)),
    active: ColorShades = ColorShades(Color(216, 98, 0), Color(252, 132, 33), Color(252, 160, 82), Color(176, 80, 0), Color(134, 81, 0)),
    toned: ColorShades = ColorShades(Color(0, 130, 130), Color(20, 151, 151), Color(52, 162, 162), Color(0, 106, 106), Color(0, 81, 81)),
    safe: ColorShades = ColorShades(Color(0, 173, 0), Color(26, 202, 26), Color(67, 208, 67), Color(0, 141, 0), Color(0, 108, 0))
  )

  case class ColorShades(main: Color, brighter: Color, brightest: Color, darker: Color, darkest: Color)

  case class Color(red: Int = 255, green: Int = 255, blue: Int = 255, alpha: Int = 255) {
    /**
     * Scales alpha as well and truncates, so Color(200, 100, 50, 255).mult(0.5f) gives (100, 50,
     * 25, 127).
     */
    def mult(v: Float) = Color((red * v).toInt, (green * v).toInt, (blue * v).toInt, (alpha * v).toInt)
    def multAlpha(v: Float) = Color(red, green, blue, (alpha * v).toInt)
    def rgba(color: NVGColor): NVGColor = {
      // Values below 0 become 0 and values above 255 become 1.0; the passed NVGColor is mutated
      // and returned.
      color.r(min(1.0f, max(0, red) / 255.0f))
      color.g(min(1.0f, max(0, green) / 255.0f))
      color.b(min(1.0f, max(0, blue) / 255.0f))
      color.a(min(1.0f, max(0, alpha) / 255.0f))
      color
    }
  }

  /**
   * The false flag leaves out a null terminator.
   */
  private def charToBuf(c: Int) = memUTF8(new String(Character.toChars(c)), false)

  def fa(s: String) = s match {
    case "fa-times" => charToBuf(0xf00d)    // close x
    case "fa-cogs" => charToBuf(0xf085)     // gears cogs
    // Unknown names give the buffer for code point 0.
    case _ => memUTF8(new String(Character.toChars(0x00)), false)
  }

}
