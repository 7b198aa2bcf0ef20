/*
 * Checks how Controller trees pass calls to their children: enabled and visible as gates,
 * finalization reaching every level, UIController inheriting a parent's layout values, style,
 * fonts and handle, and needing a handle to update. Also checks Color clamping and the lookup of
 * icon names.
 */
package com.brilador.helis.ui

import java.nio.IntBuffer

import com.brilador.helis.BufferMap
import com.brilador.helis.controllers.{Controller, SceneController}
import org.junit.Assert._
import org.junit.Test
import org.lwjgl.nanovg.NVGColor

import scala.collection.mutable

class UiTest {
  /**
   * A controller with no parent that counts the calls reaching it.
   */
  class Leaf extends Controller(null) {
    var updates, renders, finalizations = 0
    override def onInitialize: BufferMap = Map("leaf" -> IntBuffer.allocate(1))
    def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = updates += 1
    def onRender(window: Long, buffers: BufferMap): Unit = renders += 1
    override def onFinalize(): Unit = finalizations += 1
  }

  /**
   * Builds a UIController from the given children; only the arguments that are passed override the
   * parent's values.
   */
  class Box(parent: UIController, position: Position = Position(), size: Size = Size(), handle: Long = 0L,
            margins: Option[Margins] = None, children: Map[String, Controller] = Map())
    extends UIController(parent, position, size, handle, fixedMargins = margins) {
    override def initNodes(): NodeMap = mutable.Map() ++ children
    def onUpdate(window: Long, buffers: BufferMap, tpf: Long, timestamp: Long, frameWidth: Int, frameHeight: Int): Unit = ()
    def onRender(window: Long, buffers: BufferMap): Unit = ()
  }

  @Test
  def childrenRunThroughTheirParentAndEnabledAndVisibleGateTheSubtree(): Unit = {
    val leaf = new Leaf
    val branch = new SceneController { override def initNodes(): NodeMap = mutable.Map("leaf" -> leaf) }
    val scene = new SceneController { override def initNodes(): NodeMap = mutable.Map("branch" -> branch) }
    def frame(): Unit = { scene.update(0, Map(), 0, 0, 1, 1); scene.render(0, Map()) }

    // The leaf's buffer key comes up through two levels to the scene's initialize.
    assertEquals(Set("leaf"), scene.initialize.keySet)
    frame()
    assertEquals((1, 1), (leaf.updates, leaf.renders))
    // With branch disabled, the leaf's updates stay at 1 while renders reach 2.
    branch.enabled = false
    frame()
    assertEquals((1, 2), (leaf.updates, leaf.renders))
    // Once branch is invisible as well, the leaf's renders stop too.
    branch.visible = false
    frame()
    assertEquals((1, 2), (leaf.updates, leaf.renders))
    // Finalizing the scene reaches the leaf through branch, once.
    scene.onFinalize()
    assertEquals(1, leaf.finalizations)
  }

  @Test
  def uiControllersTakeTheirParentsValuesUnlessSetAndNeedAHandle(): Unit = {
    val leaf = new Leaf
    val root = new Box(null, Position(10, 20), Size(300, 200), 7L, Some(Margins(1, 2, 3, 4)), Map("leaf" -> leaf))
    // child passes no values of its own, so it takes root's position, size and margins.
    val child = new Box(root)
    val own = new Box(root, Position(5, 6), Size(30, 40), 99L, Some(Margins(9)))

    assertEquals((10, 20, 300, 200, Margins(1, 2, 3, 4)), (child.left, child.top, child.width, child.height, child.margins))
    assertEquals((5, 6, 30, 40, Margins(9)), (own.left, own.top, own.width, own.height, own.margins))
    // Both children report root's handle 7, even own, which was given 99.
    assertEquals((7L, 7L), (child.handle, own.handle))
    assertSame(root.style, own.style)
    assertSame(root.fonts, own.fonts)
    // Resizing root also changes child, which has no size of its own.
    root.setSize(400, 100)
    assertEquals((400, 100), (child.width, child.height))

    root.update(0, Map(), 0, 0, 1, 1)
    // The leaf gets one update through root, which has handle 7; the box without a parent has
    // handle 0 and passes nothing on, so the count stays 1.
    new Box(null, Position(0, 0), Size(1, 1), children = Map("leaf" -> leaf)).update(0, Map(), 0, 0, 1, 1)
    assertEquals(1, leaf.updates)
  }

  @Test
  def colorsClampToTheUnitRangeAndIconsMapByName(): Unit = {
    // 300 is clamped to 1 and -5 to 0; 51 × 1.5 comes out as 76/255, and alpha is clamped to 1.
    val color = Color(300, -5, 51, 255).mult(1.5f).rgba(NVGColor.create())
    assertEquals((1f, 0f, 76 / 255f, 1f), (color.r, color.g, color.b, color.a))

    // Drains the icon's buffer into a byte sequence.
    def bytes(name: String) = { val b = fa(name); Array.fill(b.remaining)(b.get).toSeq }
    assertEquals(new String(Character.toChars(0xf00d)).getBytes("UTF-8").toSeq, bytes("fa-times"))
    assertEquals(new String(Character.toChars(0xf085)).getBytes("UTF-8").toSeq, bytes("fa-cogs"))
    // An unknown icon name gives a single zero byte.
    assertEquals(Seq(0.toByte), bytes("fa-unknown"))
  }
}
