/*
 * Builds a CloudGetIssuesWithPreviewsUseCase for Kodein from ten collaborators taken from the
 * container: the Api, six DAOs, the sort-rule and selected-tags holders and a NapResourcesManager.
 * The object is itself the creator function. Kodein calls invoke with the binding context, and
 * invoke asks p1.dkodein for one instance per constructor parameter, keyed by a ClassTypeToken of
 * the raw class.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.cloud.CloudGetIssuesWithPreviewsUseCase
import ru.syneren.library.sources.cloud.base.Api
import ru.syneren.library.sources.local.base.IssuesSelectedTagsHolder
import ru.syneren.library.sources.local.base.IssuesSortRuleHolder
import ru.syneren.library.sources.local.base.NapResourcesManager
import ru.syneren.library.sources.local.dao.ArticlesMetaDao
import ru.syneren.library.sources.local.dao.IssueStorageStatesDao
import ru.syneren.library.sources.local.dao.IssuesDao
import ru.syneren.library.sources.local.dao.PreviewsDao
import ru.syneren.library.sources.local.dao.TagsDao
import ru.syneren.library.sources.local.dao.TransactionsDao

/**
 * Because it is a singleton object implementing the function type, one shared instance can be
 * passed wherever a no-argument Kodein binding expects its creator.
 */
internal object CloudGetIssuesWithPreviewsUseCaseBinding: (NoArgSimpleBindingKodein<*>) -> CloudGetIssuesWithPreviewsUseCase{
    /**
     * The arguments are named, so their order here need not match the constructor. Kotlin still
     * evaluates them top to bottom, so a missing Api binding fails before any DAO is looked up.
     */
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): CloudGetIssuesWithPreviewsUseCase = CloudGetIssuesWithPreviewsUseCase(
            api = p1.dkodein.Instance(type = ClassTypeToken(Api::class.java)),
            issuesDao = p1.dkodein.Instance(type = ClassTypeToken(IssuesDao::class.java)),
            previewsDao = p1.dkodein.Instance(type = ClassTypeToken(PreviewsDao::class.java)),
            transactionsDao = p1.dkodein.Instance(type = ClassTypeToken(TransactionsDao::class.java)),
            issueStorageStatesDao = p1.dkodein.Instance(type = ClassTypeToken(IssueStorageStatesDao::class.java)),
            articlesMetaDao = p1.dkodein.Instance(type = ClassTypeToken(ArticlesMetaDao::class.java)),
            tagsDao = p1.dkodein.Instance(type = ClassTypeToken(TagsDao::class.java)),
            issuesSortRuleHolder = p1.dkodein.Instance(type = ClassTypeToken(IssuesSortRuleHolder::class.java)),
            issuesSelectedTagsHolder = p1.dkodein.Instance(type = ClassTypeToken(IssuesSelectedTagsHolder::class.java)),
            napResourcesManager = p1.dkodein.Instance(type = ClassTypeToken(NapResourcesManager::class.java)))
}
