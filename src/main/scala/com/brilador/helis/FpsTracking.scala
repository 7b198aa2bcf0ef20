package com.brilador.helis

/**
  * A trait for easy FPS tracking. Mixing it into a class gives the class an `FpsTracker` that records the time
  * between frames and reports the current framerate.
  */
trait FpsTracking {
  /**
   * Declared as a var, so the tracker can be replaced on the mixing class.
   */
  var fpsTracker = new FpsTracker()
}
