/*
 * Returns a new AndroidIssuesSortRuleHolder each time it is invoked; nothing is read from kodein
 * because the holder has no constructor arguments.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.base.AndroidIssuesSortRuleHolder

internal object AndroidIssuesSortRuleHolderFactory : (NoArgSimpleBindingKodein<*>) -> AndroidIssuesSortRuleHolder {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): AndroidIssuesSortRuleHolder = AndroidIssuesSortRuleHolder()
}
