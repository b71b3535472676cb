/*
 * Turns a branch's Hours into display text. convertHoursToTodayOpenCloseString picks today's
 * weekday in the branch's time zone and hands that day's four time fields to
 * convertHoursToOpenCloseString. That function builds each range with timeRange, which formats
 * both ends with formatTime.
 */
package com.pritetor.capiramobilev3.base.data

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Fixed English text rather than a string resource, so it is not localised.
 */
private const val CLOSED = "Closed"

/**
 * "9:00 AM - 5:00 PM", a second line for the secondary range, or "Closed" without hours.
 * The times are shown as given, in the branch's time zone.
 */
fun convertHoursToOpenCloseString(
    timezone: String?,
    openTime: String?,
    closeTime: String?,
    openTimeSecondary: String?,
    closeTimeSecondary: String?
): String {
    // A missing or blank primary open or close time means closed, even when the secondary range is
    // set.
    val first = timeRange(openTime, closeTime) ?: return CLOSED
    val second = timeRange(openTimeSecondary, closeTimeSecondary)
    // Example: 09:00 to 17:00 plus 18:00 to 20:00 gives "9:00 AM - 5:00 PM\n6:00 PM - 8:00 PM".
    return if (second != null) "$first\n$second" else first
}

/**
 * Today's hours of the branch (today in its time zone); empty when there are no hours.
 */
fun convertHoursToTodayOpenCloseString(hours: Hours?): String {
    if (hours == null) return ""
    // TimeZone.getTimeZone returns GMT for an unknown id, while a null id falls back to the device
    // zone.
    val zone = hours.timezone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
    return with(hours) {
        // The weekday is read in the branch zone, so near midnight it can differ from the device's
        // day. Any day not matched here, which is Sunday, uses the sunday fields.
        when (Calendar.getInstance(zone).get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> convertHoursToOpenCloseString(timezone, mondayStart, mondayEnd, mondayStartSecondary, mondayEndSecondary)
            Calendar.TUESDAY -> convertHoursToOpenCloseString(timezone, tuesdayStart, tuesdayEnd, tuesdayStartSecondary, tuesdayEndSecondary)
            Calendar.WEDNESDAY -> convertHoursToOpenCloseString(timezone, wednesdayStart, wednesdayEnd, wednesdayStartSecondary, wednesdayEndSecondary)
            Calendar.THURSDAY -> convertHoursToOpenCloseString(timezone, thursdayStart, thursdayEnd, thursdayStartSecondary, thursdayEndSecondary)
            Calendar.FRIDAY -> convertHoursToOpenCloseString(timezone, fridayStart, fridayEnd, fridayStartSecondary, fridayEndSecondary)
            Calendar.SATURDAY -> convertHoursToOpenCloseString(timezone, saturdayStart, saturdayEnd, saturdayStartSecondary, saturdayEndSecondary)
            else -> convertHoursToOpenCloseString(timezone, sundayStart, sundayEnd, sundayStartSecondary, sundayEndSecondary)
        }
    }
}

/**
 * Both ends must be non-blank. A half-given range yields null, which for the primary range means
 * Closed.
 */
private fun timeRange(open: String?, close: String?): String? =
    if (open.isNullOrBlank() || close.isNullOrBlank()) null else "${formatTime(open)} - ${formatTime(close)}"

// "17:30" or "17:30:00" becomes "5:30 PM"; other text is shown unchanged.
private fun formatTime(time: String): String {
    // Patterns are tried in order, and the first one that parses wins.
    val parsed = listOf("HH:mm:ss", "HH:mm").firstNotNullOfOrNull { pattern ->
        try {
            // Strict parsing rejects out-of-range values such as "25:00" instead of rolling them
            // over.
            SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(time)
        } catch (e: Exception) {
            // A ParseException or any other failure moves on to the next pattern.
            null
        }
    }
    // Locale.US keeps AM/PM in English. For example, "17:30:00" becomes "5:30 PM", and "noon"
    // stays "noon".
    return parsed?.let { SimpleDateFormat("h:mm a", Locale.US).format(it) } ?: time
}
