/*
 * Builds a YoutubeTranslationUrlsProvider from the container's CloudRequestsMaker and
 * ApplicationInfo. Both are resolved from the Kodein receiver when the function runs, so both must
 * be bound before this provider is first requested.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.interactive.view.android.media.YoutubeTranslationUrlsProvider
import ru.syneren.library.sources.cloud.base.CloudRequestsMaker
import ru.syneren.library.sources.resources.base.ApplicationInfo

internal object YoutubeTranslationUrlsProviderFactory : (NoArgSimpleBindingKodein<*>) -> YoutubeTranslationUrlsProvider {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): YoutubeTranslationUrlsProvider =
        YoutubeTranslationUrlsProvider(
            receiver.instance<CloudRequestsMaker>(),
            receiver.instance<ApplicationInfo>()
        )
}
