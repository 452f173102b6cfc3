/*
 * Supplies a new AndroidBookmarksSortRuleHolder, which needs no constructor arguments, so the
 * kodein argument is never read here.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.base.AndroidBookmarksSortRuleHolder

internal object AndroidBookmarksSortRuleHolderFactory : (NoArgSimpleBindingKodein<*>) -> AndroidBookmarksSortRuleHolder {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): AndroidBookmarksSortRuleHolder = AndroidBookmarksSortRuleHolder()
}
