/*
 * Builds a DownloadIntentActionsHolder from the container's ApplicationInfo.
 * AndroidDownloadLauncherFactory resolves this holder, so ApplicationInfo must be bound before a
 * launcher can be made.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.download.DownloadIntentActionsHolder
import ru.syneren.library.sources.resources.base.ApplicationInfo

object DownloadIntentActionsHolderFactory : (NoArgSimpleBindingKodein<*>) -> DownloadIntentActionsHolder {

    override fun invoke(bindingKodein: NoArgSimpleBindingKodein<*>): DownloadIntentActionsHolder = with(bindingKodein) {
        DownloadIntentActionsHolder(instance<ApplicationInfo>())
    }
}
