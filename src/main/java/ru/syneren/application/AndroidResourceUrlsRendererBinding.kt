/*
 * Supplies an AndroidResourceUrlsRenderer to the Kodein container. It resolves the renderer's
 * single constructor dependency from the container, with the type inferred from the parameter.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.cloud.base.AndroidResourceUrlsRenderer

object AndroidResourceUrlsRendererBinding : (NoArgSimpleBindingKodein<*>) -> AndroidResourceUrlsRenderer {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidResourceUrlsRenderer {
        // The lookup fails here if no binding of that type is registered.
        return AndroidResourceUrlsRenderer(receiver.instance())
    }
}
