/*
 * Keeps a 64-slot ring of millisecond gaps between frame timestamps and turns their mean into
 * frames per second.
 */
package com.brilador.helis

class FpsTracker() {
  val FRAMES = 64
  val history = Array.ofDim[Long](FRAMES)

  var head : Int = 0
  var last : Long = 0

  def frame(current : Long) : Long = {
    head = (head + 1) % FRAMES
    if (last == 0) last = current
    val milisBetween = current - last
    history.update(head, milisBetween)
    last = current
    milisBetween
  }

  /**
   * Slots that are not yet filled count as zero; 64 gaps of 16 ms give 1000 / 16 = 62.5.
   */
  def fps : Float = 1000 / (history.foldRight(0f) { _ + _ } / FRAMES)
}
