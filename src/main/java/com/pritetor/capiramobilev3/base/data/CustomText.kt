package com.pritetor.capiramobilev3.base.data

import java.util.Locale

/**
 * Localised text: language code to text, e.g. {"en": "Home", "es": "Inicio"}.
 */
class CustomText : HashMap<String, String>()

/**
 * The text for the device language, else English, else the first one given.
 */
fun CustomText.toLocale(): String? =
    this[Locale.getDefault().language] ?: this["en"] ?: values.firstOrNull()
