/*
 * Reads the current zip entry's bytes from the shared stream and decodes them into a bitmap. The
 * bitmap goes into ImageController.vehicleMarkerIcons under the first run of digits in the entry
 * name.
 */
package com.ralvirex.premiumapp3.services

import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class ImageControllerDecodeVehicleMarkerIconZipClosure1x1(private val zipStream: ZipInputStream) : Function1<ZipEntry, Unit> {

	override fun invoke(entry: ZipEntry) {
		val stream = ByteArrayOutputStream()
		var value: Int
		while (true) {
			// read() returns -1 at the end of the current entry, not of the whole archive.
			value = zipStream.read()
			if (value == -1)
				break
			stream.write(value)
		}
		val bytes = stream.toByteArray()
		val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
		val regex = Regex("\\d+")
		// An entry named icon12.png gives key 12. A name without digits throws
		// NullPointerException here.
		val matchResult = regex.find(entry.getName(), 0)!!
		val tag = matchResult.value
		ImageController.vehicleMarkerIcons.put(Integer.parseInt(tag), bitmap)
	}
}
