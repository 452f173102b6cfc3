/*
 * Builds an ApplicationConfigurationParser whose only dependency, ApplicationInfo, is resolved
 * from the same Kodein container when invoke runs.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.cloud.parse.ApplicationConfigurationParser
import ru.syneren.library.sources.resources.base.ApplicationInfo

internal object ApplicationConfigurationParserBinding: (NoArgSimpleBindingKodein<*>) -> ApplicationConfigurationParser {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): ApplicationConfigurationParser {
        // Casting to DKodeinAware exposes the direct dkodein API, and the null tag requests the
        // untagged ApplicationInfo binding.
        return ApplicationConfigurationParser((kodein as DKodeinAware).dkodein.Instance(ClassTypeToken(ApplicationInfo::class.java), null))
    }
}
