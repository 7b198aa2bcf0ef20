/*
 * Supplies the window title that Application reads under the name key.
 */
package com.brilador.helis.demo

import com.brilador.helis.ReferenceProperties

object Properties extends ReferenceProperties {
  override def onInitialize: Props = Map[String, String](
    "name" -> "Helis desktop com.brilador.helis.demo"
  )
}
