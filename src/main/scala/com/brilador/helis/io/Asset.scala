package com.brilador.helis.io

import java.nio.channels.{Channels}
import java.nio.file.{Files, Paths, Path}
import java.nio.{ByteBuffer}
import java.util.logging.Logger
import org.lwjgl.BufferUtils._

object Asset {
  protected lazy val logger = Logger.getLogger(getClass.getName)

  private def loadFromStream(streamPath: String): Option[ByteBuffer] = {
    val resourceAsStream = getClass.getClassLoader.getResourceAsStream(streamPath)
    if (resourceAsStream != null)
    {
      // Closing the channel closes the stream as well, on every way out of the block.
      val channel = Channels.newChannel(resourceAsStream)
      if (channel != null) try
      {
        var resultBuffer = createByteBuffer(1)
        if (resultBuffer == null)
          return None

        var bytes = -1

        // Double the buffer's capacity whenever it fills up
        do {
          // Starting at one byte, capacity doubles whenever it fills, so every read has room and
          // the loop ends on -1.
          bytes = channel.read(resultBuffer)
          if (resultBuffer.remaining == 0)
          {
            val newBuffer = createByteBuffer(resultBuffer.capacity * 2)

            // Flip so that put copies only the bytes read so far.
            resultBuffer.flip
            newBuffer.put(resultBuffer)
            resultBuffer = newBuffer
          }
        } while (bytes > -1)

        resultBuffer.flip
        return Some(resultBuffer)
      } finally channel.close()
    }

    return None
  }

  /**
   * The buffer is one byte larger than the file so it never fills; a full buffer would make read
   * return 0 forever instead of -1. Files over Int.MaxValue bytes overflow the conversion to Int.
   */
  private def loadFromFile(file: Path): Option[ByteBuffer] = {
    val channel = Files.newByteChannel(file)
    if (channel != null) try
    {
      val buffer = createByteBuffer(channel.size.toInt + 1)
      if (buffer == null)
        return None

      while (channel.read(buffer) != -1) {}

      buffer.flip
      return Some(buffer)
    } finally channel.close()

    return None
  }

  def load(assetPath: String): Option[ByteBuffer] = {
    val path = Paths.get(assetPath)

    // A readable file path wins over a classpath resource of the same name.
    return (Files.isReadable(path) match {
      case true => loadFromFile(path)
      case false => loadFromStream(assetPath)
    })
  }
}
