/*
 * Builds an AndroidMediaManager from the owning InteractiveModule's application context plus a
 * YoutubeTranslationUrlsProvider and an ApplicationInfo, both resolved from the Kodein container
 * each time the function runs.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.interactive.view.android.media.AndroidMediaManager
import ru.syneren.interactive.view.android.media.YoutubeTranslationUrlsProvider
import ru.syneren.library.sources.resources.base.ApplicationInfo

/**
 * Keeps the module rather than the context itself, so the app is read only when the manager is
 * created.
 */
internal class AndroidMediaManagerFactory(
    private val outer: InteractiveModule
) : (NoArgSimpleBindingKodein<*>) -> AndroidMediaManager {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidMediaManager =
        AndroidMediaManager(
            outer.app.applicationContext,
            receiver.instance<YoutubeTranslationUrlsProvider>(),
            receiver.instance<ApplicationInfo>()
        )
}
