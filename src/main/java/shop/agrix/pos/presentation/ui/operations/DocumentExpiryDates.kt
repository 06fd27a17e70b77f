package shop.agrix.pos.presentation.ui.operations

import java.time.LocalDate
import java.time.temporal.ChronoUnit

/**
 * Today plus whole years, as ISO text (yyyy-MM-dd), the form calculateDaysUntilExpiry reads.
 */
internal fun formatFutureDate(years: Int): String = LocalDate.now().plusYears(years.toLong()).toString()

/**
 * Days from today to an ISO expiry date; text that is not such a date (e.g. "Perpetual") counts as
 * 999, the entity's no-expiry value.
 */
internal fun calculateDaysUntilExpiry(expiry: String): Int =
    runCatching { ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(expiry.trim())).toInt() }.getOrDefault(999)
