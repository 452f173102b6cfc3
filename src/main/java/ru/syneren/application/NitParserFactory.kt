/*
 * Supplies an AndroidNitParser to a Kodein no-argument binding, resolving its one constructor
 * dependency from the container by the parameter's declared type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.android.sources.cloud.base.AndroidNitParser

object NitParserFactory : (NoArgSimpleBindingKodein<*>) -> AndroidNitParser {

    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidNitParser {
        return AndroidNitParser(dk.instance())
    }

}
