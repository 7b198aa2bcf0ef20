/*
 * Checks that FpsTracker turns frame timestamps into an average rate, and that FpsGraph shows that
 * rate as a label and as one plotted vertex per frame inside its box.
 */
package com.brilador.helis

import com.brilador.helis.ui.components.FpsGraph
import com.brilador.helis.ui.controls.Label
import com.brilador.helis.ui.{Position, Size, UIController}
import org.junit.Assert._
import org.junit.Test

class FpsTest {
  @Test
  def trackerAveragesFrameTimesOverItsRing(): Unit = {
    val tracker = new FpsTracker()
    // The first frame has no earlier timestamp to measure against, so it reports 0; the second
    // reports its 16 ms gap.
    assertEquals(0L, tracker.frame(1000))
    assertEquals(16L, tracker.frame(1016))
    (2 to 64).foreach(i => tracker.frame(1000 + 16 * i))
    // Every gap is 16 ms, so the average is 1000 / 16 = 62.5 fps.
    assertEquals(62.5f, tracker.fps, 0.001f)
  }

  @Test
  def graphPlotsOnePixelPerFpsClampedToTheBox(): Unit = {
    // An anonymous 1000x600 UIController with empty hooks serves only as the graph's parent.
    val frame = new UIController(null, Position(0, 0), Size(1000, 600)) {
      def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = ()
      def onRender(window: Long, buffers: BufferMap): Unit = ()
    }
    val tracker = new FpsTracker()
    val graph = new FpsGraph(frame, tracker)
    (0 to 64).foreach(i => tracker.frame(1000 + 20 * i))
    // A 2 ms gap reads as 500 fps and pulls the 20 ms average of 50 fps up, which the label shows
    // as 51.
    tracker.frame(1000 + 20 * 64 + 2)
    graph.onUpdate(0, Map(), 0, 0, 1000, 600)

    assertEquals("51", graph.uiNode("fpsLabel").asInstanceOf[Label].text)
    // The newest frame, 500 fps, is clamped to the top of the 200x120 box at (800, 480).
    assertEquals((800 + 63 * 200 / 64f, 480f), graph.vertices(63))
    // The older frames read 50 fps, one pixel each, so they sit at 50 px above the box's bottom
    // edge: 600 - 50 = 550.
    assertTrue(graph.vertices.init.forall(_._2 == 480 + 120 - 50))
    assertEquals(800f, graph.vertices.map(_._1).min, 0f)
  }
}
