/*
 * Holds a UI style, currently just a default-constructed color palette.
 */
package com.brilador.helis.ui

case class Style(
                  val colorPalette: ColorPalette = ColorPalette()
                  )
