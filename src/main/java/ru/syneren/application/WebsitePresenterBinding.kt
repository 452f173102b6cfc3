/*
 * Supplies a Kodein binding body that constructs a WebsitePresenter with no arguments, ignoring
 * the receiver because no dependencies are resolved.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.view.presenters.WebsitePresenter

object WebsitePresenterBinding : (NoArgSimpleBindingKodein<*>) -> WebsitePresenter {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): WebsitePresenter {
        return WebsitePresenter()
    }
}
