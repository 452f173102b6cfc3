/*
 * Supplies a DeviceIdParser to Kodein, resolving its single constructor argument from the
 * container by that parameter's type.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.cloud.parse.cloud.DeviceIdParser

object DeviceIdParserBinding : (NoArgSimpleBindingKodein<*>) -> DeviceIdParser {
    
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): DeviceIdParser {
        return DeviceIdParser(receiver.instance())
    }
}
