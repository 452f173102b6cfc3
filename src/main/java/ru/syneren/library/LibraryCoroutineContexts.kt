/*
 * Groups the coroutine contexts for IO, downloads, display, link handling and analytics, so they
 * are injected together.
 */
package ru.syneren.library

import kotlin.coroutines.CoroutineContext

class LibraryCoroutineContexts(
    val ioContext: CoroutineContext,
    val downloadContext: CoroutineContext,
    val displayContext: CoroutineContext,
    val handleLinksContext: CoroutineContext,
    val analyticsContext: CoroutineContext
)
