/*
 * Names the Long values the library uses for times and ids.
 */
package ru.syneren.library

/** Milliseconds since the epoch. */
typealias Time = Long

typealias AlertTime = Time

typealias SubscriptionTrialTimeInMillis = Long

typealias IssueId = Long

typealias MagazineId = Long

typealias ArticleMetaId = Long
