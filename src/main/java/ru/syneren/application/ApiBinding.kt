/*
 * Assembles the cloud Api from nineteen dependencies, all pulled from the Kodein container each
 * time invoke runs. The receiver is cast once to DKodeinAware, and its dkodein resolves each
 * dependency by exact class token with a null tag, so only untagged bindings of those exact types
 * are found. Seventeen of the arguments are parser types, followed by the CloudRequestsMaker and
 * the ApplicationConfigurationProvider. The object holds no state, so every invoke builds a new
 * Api; any reuse of one Api depends on how the caller registers this creator.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.DKodeinAware
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.cloud.base.CloudRequestsMaker
import ru.syneren.library.sources.cloud.base.NitParser
import ru.syneren.library.sources.cloud.parse.cloud.ActivatePromocodeParser
import ru.syneren.library.sources.cloud.parse.cloud.ArticlesMetaParser
import ru.syneren.library.sources.cloud.parse.cloud.BannersParser
import ru.syneren.library.sources.cloud.parse.cloud.DeviceIdParser
import ru.syneren.library.sources.cloud.parse.cloud.GetApplicationSettingsResponseParser
import ru.syneren.library.sources.cloud.parse.cloud.GetNapoleonTransactionsParser
import ru.syneren.library.sources.cloud.parse.cloud.GetTransactionTokenParser
import ru.syneren.library.sources.cloud.parse.cloud.IssueTagsParser
import ru.syneren.library.sources.cloud.parse.cloud.IssuesWithPreviewsParser
import ru.syneren.library.sources.cloud.parse.cloud.LoginUserParser
import ru.syneren.library.sources.cloud.parse.cloud.MigrateFromMd5ToSha256Parser
import ru.syneren.library.sources.cloud.parse.cloud.PaginateSearchParser
import ru.syneren.library.sources.cloud.parse.cloud.RegisterUserAccountResponseParser
import ru.syneren.library.sources.cloud.parse.cloud.SearchParser
import ru.syneren.library.sources.cloud.parse.cloud.SearchTipsParser
import ru.syneren.library.sources.cloud.parse.cloud.UserWithAccountsParser
import ru.syneren.library.sources.local.base.ApplicationConfigurationProvider

/**
 * Implementing the function type directly lets this stateless object stand in for a creator lambda
 * that takes a NoArgSimpleBindingKodein receiver.
 */
internal object ApiBinding : (NoArgSimpleBindingKodein<*>) -> Api {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): Api {
        // The cast is done once and reused for all nineteen lookups; if the receiver is not
        // DKodeinAware, it throws before any dependency is resolved.
        val aware = receiver as DKodeinAware
        // Arguments are positional and each lookup's result type comes from its class token, so a
        // mismatch with the Api constructor's parameter order surfaces as a type error; lookups
        // run top to bottom, and the first type with no binding stops construction with an
        // exception.
        return Api(
                aware.dkodein.Instance(ClassTypeToken(IssuesWithPreviewsParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(ArticlesMetaParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(IssueTagsParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(DeviceIdParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(BannersParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(GetNapoleonTransactionsParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(RegisterUserAccountResponseParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(GetTransactionTokenParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(MigrateFromMd5ToSha256Parser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(NitParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(LoginUserParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(UserWithAccountsParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(ActivatePromocodeParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(GetApplicationSettingsResponseParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(SearchTipsParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(SearchParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(PaginateSearchParser::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(CloudRequestsMaker::class.java), null),
                aware.dkodein.Instance(ClassTypeToken(ApplicationConfigurationProvider::class.java), null))
    }
}
