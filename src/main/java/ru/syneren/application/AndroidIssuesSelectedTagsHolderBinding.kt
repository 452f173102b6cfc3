/*
 * Supplies a Kodein binding creator that builds a new AndroidIssuesSelectedTagsHolder on every
 * invoke with its no-argument constructor, using nothing from the receiver.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.base.AndroidIssuesSelectedTagsHolder

internal object AndroidIssuesSelectedTagsHolderBinding : (NoArgSimpleBindingKodein<*>) -> AndroidIssuesSelectedTagsHolder {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidIssuesSelectedTagsHolder =
            AndroidIssuesSelectedTagsHolder()
}
