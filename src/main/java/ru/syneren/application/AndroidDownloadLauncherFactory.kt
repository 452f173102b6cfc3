/*
 * Builds an AndroidDownloadLauncher from the App's application context, a caller-supplied
 * coroutine context and a DownloadIntentActionsHolder resolved from Kodein.
 */
package ru.syneren.application

import kotlin.coroutines.CoroutineContext
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.download.AndroidDownloadLauncher
import ru.syneren.library.android.download.DownloadIntentActionsHolder

/**
 * This is a class rather than an object because the App and the display context come from its
 * constructor, not from the container.
 */
class AndroidDownloadLauncherFactory(
    private val app: App,
    private val displayContext: CoroutineContext
) : (NoArgSimpleBindingKodein<*>) -> AndroidDownloadLauncher {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): AndroidDownloadLauncher = with(bindingKodein) {
        AndroidDownloadLauncher(
            app.applicationContext,
            instance<DownloadIntentActionsHolder>(),
            displayContext
        )
    }
}
