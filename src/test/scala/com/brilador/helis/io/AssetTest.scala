/*
 * Checks the lookup order of Asset.load: a file under the working directory first, then the
 * classpath resource, and None when neither exists.
 */
package com.brilador.helis.io

import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.{Files, Paths}

import org.junit.Assert._
import org.junit.Test

class AssetTest {
  @Test
  def loadReadsAFileFirstThenTheClasspathElseNothing(): Unit = {
    val name = "assets/fonts/NewsCycle.ttf"
    // Reads the resource directly to have bytes to compare against.
    val resource = Files.readAllBytes(Paths.get(getClass.getClassLoader.getResource(name).toURI))
    val fromClasspath = Asset.load(name).get
    assertArrayEquals(resource, Array.fill(fromClasspath.remaining)(fromClasspath.get))

    val file = Paths.get(name)
    Files.createDirectories(file.getParent)
    Files.write(file, "from a file".getBytes(UTF_8))
    // The file with the same relative path is preferred over the classpath copy; it is deleted
    // afterwards even if the assertion fails.
    try assertEquals("from a file", UTF_8.decode(Asset.load(name).get).toString)
    finally Files.delete(file)

    assertEquals(None, Asset.load("assets/fonts/missing.ttf"))
  }
}
