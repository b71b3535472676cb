package com.pritetor.capiramobilev3.base.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/**
 * Decodes base64 image data; null when it is not a decodable image.
 */
@JvmName("convertBase64OrNull")
fun String.convertBase64(): Bitmap? = try {
    // Invalid base64 throws and becomes null. Bytes that are not an image make decodeByteArray
    // return null.
    val bytes = Base64.decode(this, Base64.DEFAULT)
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
} catch (e: IllegalArgumentException) {
    null
}

/**
 * As above, but an empty 1x1 bitmap stands in for missing or undecodable data.
 */
fun convertBase64(data: String?): Bitmap =
    data?.convertBase64() ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
