/*
 * Registers the interactive layer's services in a Kodein container from contexts supplied at
 * construction. The module is itself a function on Kodein.Builder, so applying it adds five
 * singleton bindings. Two of those creators get the module instance and read its fields, which
 * ties the container's contexts to the values given here.
 */
package ru.syneren.application

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import org.kodein.di.Kodein
import org.kodein.di.erased.bind
import org.kodein.di.erased.instance
import org.kodein.di.erased.singleton
import ru.syneren.delayed_task.DelayedTasksScheduler
import ru.syneren.delayed_task_android.AndroidDelayedTasksScheduler
import ru.syneren.interactive.loader.MemoryManager
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.view.android.InteractiveCoroutineContexts
import ru.syneren.interactive.view.android.media.AndroidMediaManager
import ru.syneren.interactive.view.android.media.YoutubeTranslationUrlsProvider

/**
 * The four CoroutineContext values and three executor dispatchers are only stored; this module
 * passes them on through the creators it hands this instance to.
 */
class InteractiveModule(
        val app: App,
        val loadCountingQueue: CoroutineContext,
        val loadQueue: CoroutineContext,
        val loadContentQueue: CoroutineContext,
        val loadPreviewQueue: CoroutineContext,
        val contentLoadContext: ExecutorCoroutineDispatcher,
        val previewLoadContext: ExecutorCoroutineDispatcher,
        val initContext: ExecutorCoroutineDispatcher
) : (Kodein.Builder) -> Unit {
    
    override fun invoke(builder: Kodein.Builder) {
        with(builder) {
            // Being a singleton, the scheduler is created on the first request and the same
            // instance is returned afterwards for this container.
            bind<DelayedTasksScheduler>() with singleton {
                AndroidDelayedTasksScheduler()
            }
            bind<YoutubeTranslationUrlsProvider>() with singleton(creator = YoutubeTranslationUrlsProviderFactory)
            // The MediaManager factory receives this module instance, so it can read this module's
            // properties when it runs.
            bind<MediaManager>() with singleton(creator = AndroidMediaManagerFactory(this@InteractiveModule))
            // MemoryManagerBinding returns AndroidMemoryManager; because a function type's return
            // is covariant, it fits as a creator of the MemoryManager binding.
            bind<MemoryManager>() with singleton(creator = MemoryManagerBinding)
            bind<InteractiveCoroutineContexts>() with singleton(creator = InteractiveCoroutineContextsBinding(this@InteractiveModule))
        }
    }
    
}
