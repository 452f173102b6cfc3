/*
 * Builds an AndroidArticlesDownloader for a Kodein binding by taking its four dependencies from
 * the container the binding runs in. Because it is a singleton object of function type, it can be
 * passed directly as a binding's factory.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.download.AndroidArticlesDownloader
import ru.syneren.library.sources.cloud.base.CloudRequestsMaker
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.TransactionsDao

object AndroidArticlesDownloaderFactory: (NoArgSimpleBindingKodein<*>) -> AndroidArticlesDownloader {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): AndroidArticlesDownloader = with(bindingKodein) {
        // Each dependency is looked up by type only when Kodein invokes this factory. A missing
        // binding for any of the four therefore surfaces as a Kodein error at that point.
        AndroidArticlesDownloader(
            instance<TransactionsDao>(),
            instance<NapResourcesManager>(),
            instance<ApplicationConfigurationProvider>(),
            instance<CloudRequestsMaker>()
        )
    }
}
