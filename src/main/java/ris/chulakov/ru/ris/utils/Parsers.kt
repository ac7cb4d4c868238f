package ris.chulakov.ru.ris.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ris.chulakov.ru.ris.R

/**
 * Picks the plural string by the last digit: 21 gives _o, 3 gives _a, 7 and 11 to 14 give the
 * default.
 */
fun parseDishCounter(count: Int): Int {
	return if (count % 100 in 11..14) R.string.history_description_placeholder_default else when (count % 10) {
		1 -> R.string.history_description_placeholder_o
		in 2..4 -> R.string.history_description_placeholder_a
		else -> R.string.history_description_placeholder_default
	}
}

fun parseDateAndTime(date: Date): String {
	// Day without padding, full month name and 24-hour time, in the device locale.
	val sdf = SimpleDateFormat("d MMMM, HH:mm", Locale.getDefault())
	val mMonth = SimpleDateFormat("MMM", Locale.getDefault())
	val now = Date()

	return sdf.format(date)
}
