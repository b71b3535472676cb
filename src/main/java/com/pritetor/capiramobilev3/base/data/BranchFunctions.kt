package com.pritetor.capiramobilev3.base.data

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri

/**
 * Opens the dialer ("Phone"), a mail app ("Email") or a map ("Directions") for value.
 */
fun actionIntent(context: Context, actionItem: String, value: String?) {
    // A null or blank value opens nothing.
    if (value.isNullOrBlank()) return
    // Dashes are removed for Phone, and Directions is URL-encoded so spaces and "&" survive the
    // query. An unknown action returns without starting anything.
    val intent = when (actionItem) {
        "Phone" -> Intent(Intent.ACTION_DIAL, Uri.parse("tel:${value.replace("-", "")}"))
        "Email" -> Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$value"))
        "Directions" -> Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=${Uri.encode(value)}"))
        else -> return
    }
    context.startActivity(intent)
}

/**
 * Sets each branch's distance (metres) from the user and sorts nearest first; branches without
 * a usable position go last.
 */
fun sortByDistance(userLocation: Location, branches: ArrayList<Branch>): ArrayList<Branch> {
    branches.forEach { branch ->
        val latitude = branch.latitude?.toDoubleOrNull()
        val longitude = branch.longitude?.toDoubleOrNull()
        // Unparseable or missing coordinates leave distance null, which sorts last.
        branch.distance = if (latitude != null && longitude != null) {
            val result = FloatArray(1)
            // distanceBetween writes metres into result[0]; a one-element array takes the distance
            // only.
            Location.distanceBetween(userLocation.latitude, userLocation.longitude, latitude, longitude, result)
            result[0]
        } else null
    }
    // sortedWith is stable, so equal distances keep input order. The distances are set on the
    // passed branches, and a new list is returned.
    return ArrayList(branches.sortedWith(compareBy(nullsLast()) { it.distance }))
}
