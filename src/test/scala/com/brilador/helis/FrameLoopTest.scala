/*
 * Runs a ReferenceApplication's frame loop for real and checks what happens when onUpdate closes
 * the window or throws. Both ways out must return from apply only after onFinalize has run once.
 */
package com.brilador.helis

import java.nio.IntBuffer

import org.junit.Assert._
import org.junit.Test
import org.lwjgl.system.MemoryUtil

class FrameLoopTest {

  /** A library caller's application: counts frames in a buffer written by index, and closes itself
    * from onUpdate or throws there.
    */
  class Counter(closeAt: Int, throwAt: Int) extends ReferenceApplication("Frame loop probe", 320, 240) {
    /**
     * These counters are read by the tests after apply returns.
     */
    var initializations, frames = 0
    var counted = -1
    var framebufferWidths = Set[Int]()

    def initialize(window: Long): BufferMap = {
      initializations += 1
      // The count is kept in an off-heap buffer, reached only through the buffer map that
      // initialize returns.
      Map("count" -> MemoryUtil.memCallocInt(1))
    }

    def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = {
      val count = buffers("count").asInstanceOf[IntBuffer]
      count.put(0, count.get(0) + 1)
      frames += 1
      // Records the framebuffer width held in the FB_WIDTH_INT buffer minus the width passed to
      // onUpdate; only a difference of 0 is expected.
      framebufferWidths += buffers(FB_WIDTH_INT).asInstanceOf[IntBuffer].get(0) - frameWidth
      if (frames == throwAt) throw new IllegalStateException("thrown by the probe")
      // Closing from inside onUpdate is the way out that the first test checks.
      if (frames == closeAt) close(window)
    }

    def onRender(window: Long, buffers: BufferMap): Unit = ()

    /**
     * Copying frames here proves onFinalize ran after the last update.
     */
    def onFinalize(): Unit = counted = frames

    def onKey(window: Long, key: Int, scancode: Int, action: Int, mods: Int): Unit = ()
  }

  @Test(timeout = 60000)
  def closingFromOnUpdateEndsApplyAfterFinalize(): Unit = {
    val app = new Counter(closeAt = 10, throwAt = -1)
    app(Array())
    assertEquals(1, app.initializations)
    // Only a lower bound is checked, because the close takes effect from within the loop.
    assertTrue(app.frames >= 10)
    assertEquals(app.frames, app.counted)
    assertEquals(Set(0), app.framebufferWidths)
  }

  @Test(timeout = 60000)
  def anExceptionInTheLoopEndsApplyAfterFinalize(): Unit = {
    val app = new Counter(closeAt = -1, throwAt = 3)
    app(Array())
    // The exception thrown on frame 3 still leads to onFinalize, which sees exactly 3 frames.
    assertEquals(3, app.counted)
  }
}
