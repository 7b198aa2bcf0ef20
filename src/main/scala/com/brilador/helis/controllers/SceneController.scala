package com.brilador.helis.controllers

import com.brilador.helis.BufferMap

/**
 * Basic scene representation.
 */
class SceneController extends Controller(null) {

  /**
   * Scenes have nothing to render or update on their own.
   */

  def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = ()

  /**
   * Scenes only hold children, which Controller updates and renders.
   */
  def onRender(window: Long, buffers: BufferMap): Unit = ()
}
