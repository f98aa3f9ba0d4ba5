package com.ralvirex.premiumapp3.utils

import java.util.concurrent.atomic.AtomicReference
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class FileUtilityForEachClosure(val stream: ZipInputStream, val ze: AtomicReference<ZipEntry?>) : () -> ZipEntry? {

  // Reads the next entry into the shared holder and returns it
  override fun invoke(): ZipEntry? {
    // The entry stays in the shared holder so the caller can read it; it is null at the end of the
    // archive.
    ze.set(stream.nextEntry)
    return ze.get()
  }
}
