/*
 * Builds an AndroidSocialLogouter on each invoke around the untagged ApplicationConfiguration
 * found in the receiver's dkodein; the cast to DKodeinAware throws ClassCastException if the
 * receiver does not implement it.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.entity.ApplicationConfiguration
import ru.syneren.library.view.android.AndroidSocialLogouter

internal object AndroidSocialLogouterBinding : (NoArgSimpleBindingKodein<*>) -> AndroidSocialLogouter {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidSocialLogouter =
            AndroidSocialLogouter((receiver as DKodeinAware).dkodein.Instance(ClassTypeToken(ApplicationConfiguration::class.java), null))
}
