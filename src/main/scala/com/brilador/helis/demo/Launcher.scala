/*
 * Entry point that runs Application with the arguments and logs any escaping Exception's message
 * and stack frames, one per line, instead of rethrowing.
 */
package com.brilador.helis.demo

import java.util.logging.Logger

object Launcher {
  private lazy val logger: Logger = Logger.getLogger(Launcher.getClass.getName)

  def main(args: Array[String]): Unit =
    try {
      Application(args)
    } catch {
      case e: Exception =>
        logger.severe(s"Uncaught exception [${e.getLocalizedMessage}] ${e.getStackTrace.foldLeft("")((curr, stack) => s"$curr\t\t${stack.toString}\n")}")
    }
}
