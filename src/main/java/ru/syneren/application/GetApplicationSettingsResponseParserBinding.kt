/*
 * Wires a GetApplicationSettingsResponseParser for Kodein. It resolves three parsers, a
 * configuration provider and a JSON wrapper bridge, then passes them by position to the parser's
 * constructor.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.json.wrapper.JsonWrappersBridge
import ru.syneren.library.sources.cloud.parse.MagazineParser
import ru.syneren.library.sources.cloud.parse.PublisherParser
import ru.syneren.library.sources.cloud.parse.PublisherUserParser
import ru.syneren.library.sources.cloud.parse.cloud.GetApplicationSettingsResponseParser
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider

internal object GetApplicationSettingsResponseParserBinding : (NoArgSimpleBindingKodein<*>) -> GetApplicationSettingsResponseParser {
    /**
     * ClassTypeToken carries only the raw Java class, so these lookups name each class without
     * type arguments. The argument order here has to follow the constructor's parameter order.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): GetApplicationSettingsResponseParser =
        GetApplicationSettingsResponseParser(
            receiver.dkodein.Instance(ClassTypeToken(PublisherParser::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(MagazineParser::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(PublisherUserParser::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(ApplicationConfigurationProvider::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(JsonWrappersBridge::class.java), null)
        )
}
