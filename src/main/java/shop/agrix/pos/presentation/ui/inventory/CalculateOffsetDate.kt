package shop.agrix.pos.presentation.ui.inventory

import java.time.LocalDate

/**
 * The date text (ISO, as the date fields hold it) moved on by whole years. Text that doesn't
 * parse counts from today, as the edit-batch quick-expiry chips do.
 */
internal fun calculateOffsetDate(date: String, years: Int): String =
    (runCatching { LocalDate.parse(date.trim()) }.getOrNull() ?: LocalDate.now()).plusYears(years.toLong()).toString()
