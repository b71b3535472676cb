package com.pritetor.capiramobilev3.base.data

import com.google.gson.JsonParser
import java.text.NumberFormat

/**
 * Int flags of the config and the API: 1 is true, anything else (null included) is false.
 */
fun getBoolean(value: Int?): Boolean = value == 1

/**
 * Both functions compile to a static getBoolean(Integer), so this one needs a different JVM name.
 */
@JvmName("getBooleanOf")
fun Int?.getBoolean(): Boolean = this == 1

/**
 * Appends value and suffix only when value is not blank.
 */
fun StringBuilder.appendNonBlank(value: String?, suffix: String = "") {
    if (!value.isNullOrBlank()) {
        append(value).append(suffix)
    }
}

/**
 * Uses the device's default locale for the symbol and digits, e.g. 2.5 gives "$2.50" in en-US.
 */
fun Double.toCurrencyString(): String = NumberFormat.getCurrencyInstance().format(this)

/**
 * True for a JSON object; null, empty or malformed text is not valid.
 */
fun isJSONValid(json: String?): Boolean {
    if (json.isNullOrBlank()) return false
    return try {
        // A JSON array or a bare value parses, but it is not an object and gives false.
        JsonParser.parseString(json).isJsonObject
    } catch (e: Exception) {
        false
    }
}
