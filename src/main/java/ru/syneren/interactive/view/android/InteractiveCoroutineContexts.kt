/*
 * Holds seven coroutine contexts that travel together as one object; it only stores them and picks
 * no dispatcher itself.
 */
package ru.syneren.interactive.view.android

import kotlin.coroutines.CoroutineContext

class InteractiveCoroutineContexts(
        val loadCountingQueue: CoroutineContext,
        val loadQueue: CoroutineContext,
        val loadContentQueue: CoroutineContext,
        val loadPreviewQueue: CoroutineContext,
        val contentLoadContext: CoroutineContext,
        val previewLoadContext: CoroutineContext,
        val initContext: CoroutineContext
)
