/*
 * Provides shared date formatters and Date helpers for the year-month-day time pattern and a short
 * day.month.year bookmark format.
 */
@file:JvmName("AndroidTimeManagerKt")

package ru.syneren.library.android

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val iso8601Pattern = "yyyy-MM-dd HH:mm:ss"
/**
 * Each thread gets its own formatter instance, created on first use from that thread.
 */
internal val iso8601Formatter by ThreadLocalDelegate { SimpleDateFormat(iso8601Pattern, Locale.getDefault()) }
private val formatterBookmarks = SimpleDateFormat("dd.MM.yy", Locale.getDefault())

fun Date.formatIso8601(): String = iso8601Formatter.format(this)
fun parseIso8601(input: String): Date = iso8601Formatter.parse(input)

fun Date.formatBookmarks(): String = formatterBookmarks.format(this)
