/*
 * Builds comma-separated lists for SQL IN clauses from ids or strings.
 */
package ru.syneren.library.android.sources.local.dao.base

fun List<Long>.joinSqlIn() : String = joinToString(",")

/**
 * Each string is quoted with inner quotes doubled, e.g. [a, b'c] gives 'a','b''c'.
 */
@JvmName("joinSqlInString")
fun List<String>.joinSqlIn() : String = joinToString(",") { "'${it.replace("'", "''")}'"}
