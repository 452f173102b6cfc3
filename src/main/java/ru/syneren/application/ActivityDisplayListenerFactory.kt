/*
 * Builds an ActivityDisplayListener for a Kodein no-argument binding by looking up five
 * collaborators by their interface types and casting each to its Android class. Because the object
 * is itself a function type, it can be handed to the container wherever a binding lambda is
 * expected, and each invoke asks the given kodein again.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.interactive.overlay.media.MediaManager
import ru.syneren.interactive.view.android.media.AndroidMediaManager
import ru.syneren.library.ApplicationNavigator
import ru.syneren.library.IssueDialogsManager
import ru.syneren.library.android.ActivityDisplayListener
import ru.syneren.library.android.AndroidApplicationNavigator
import ru.syneren.library.android.AndroidIssueDialogsManager
import ru.syneren.library.android.sources.cloud.base.AndroidLinksOpener
import ru.syneren.library.android.sources.vendor.base.AndroidVendorTransactionsManager
import ru.syneren.library.sources.cloud.base.LinksOpener
import ru.syneren.library.sources.vendor.base.VendorTransactionsManager

internal object ActivityDisplayListenerFactory : (NoArgSimpleBindingKodein<*>) -> ActivityDisplayListener {
    // Bound under their interfaces; the Android implementations are the activity holders.
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): ActivityDisplayListener = ActivityDisplayListener(
        kodein.instance<ApplicationNavigator>() as AndroidApplicationNavigator,
        kodein.instance<IssueDialogsManager>() as AndroidIssueDialogsManager,
        kodein.instance<LinksOpener>() as AndroidLinksOpener,
        kodein.instance<MediaManager>() as AndroidMediaManager,
        kodein.instance<VendorTransactionsManager>() as AndroidVendorTransactionsManager
    )
}
