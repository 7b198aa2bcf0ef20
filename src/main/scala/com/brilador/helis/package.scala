package com.brilador

/**
  * {{{
  *   _          _ _
  *  | |__   ___| (_)___
  *  | '_ \ / _ \ | / __|
  *  | | | |  __/ | \__ \
  *  |_| |_|\___|_|_|___/
  *
  * }}}
  *
  * Helis is an LWJGL 3 wrapper library. It will do very little to keep you from calling LWJGL functions,
  * instead it takes care of some boilerplate, implements certain common tasks and eases resource management.
  */
package object helis {

  /**
   * Named buffers handed to every callback; the loop frees all entries with MemoryUtil.memFree.
   */
  type BufferMap = Map[String, java.nio.Buffer]

}
