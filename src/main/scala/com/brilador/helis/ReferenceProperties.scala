/*
 * Builds the JVM system properties from fixed defaults, then the subclass's onInitialize entries,
 * then the runtime.config file, and does so during construction. Apply reads values back, and save
 * writes them to the same file. Failures in loading or saving are only logged at finer level.
 */
package com.brilador.helis

import java.io.{FileInputStream, FileOutputStream}
import java.util.Properties
import java.util.logging.Logger

abstract class ReferenceProperties {

  protected lazy val logger = Logger.getLogger(this.getClass.getName)

  type Props = Map[String, String]

  private val FILENAME = "runtime.config"

  private var defaults : Props = Map(
    ("name", "Helis application"),
    ("fullscreen", false.toString),
    ("left", -1.toString),
    ("top", -1.toString),
    ("width", 1920.toString),
    ("height", 1080.toString),
    ("debug", false.toString))

  /**
   * Runs inside the superclass constructor, before any subclass fields are initialized.
   */
  def onInitialize : Props

  private def initialize(loadFromFile : Boolean = true) = try {

    // The existing system properties become a fallback layer, which store does not write out.
    val props = new Properties(System.getProperties)

    defaults.foreach { kv =>
      props.setProperty(kv._1, kv._2)
    }

    onInitialize.foreach { kv =>
      props.setProperty(kv._1, kv._2)
    }

    // Installed before the file is read, so a missing file still leaves the defaults in effect.
    System.setProperties(props)

    if (loadFromFile) {
      val in = new FileInputStream(FILENAME)
      try props.load(in) finally in.close()
      System.setProperties(props)
    }

  } catch {
    case e : Exception =>
      logger.finer("Failed to load the runtime properties [%s] %s".format(
        e.getLocalizedMessage,
        e.getStackTrace.foldLeft("") {(curr, stack) => "%s\t\t%s\n".format(curr, stack.toString)}))
  }

  initialize()

  /**
   * Absent keys read as "-1".
   */
  def apply(key : String) : String = System.getProperty(key, "-1")

  /**
   * Keys not in defaults are silently ignored.
   */
  def set(key : String, value : String) = if (defaults.contains(key)) {
    System.setProperty(key, value)
  }

  def save() = try {
    val out = new FileOutputStream(FILENAME)
    try System.getProperties.store(out, "") finally out.close()
  } catch {
    case e : Exception =>
      logger.finer("Failed to save the runtime properties [%s] %s\n%s".format(
        e.getLocalizedMessage,
        e.getMessage,
        e.getStackTrace.foldLeft("") {(curr, stack) => "%s\t\t%s\n".format(curr, stack.toString)}))
  }

}
