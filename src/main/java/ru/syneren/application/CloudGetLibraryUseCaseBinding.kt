/*
 * Constructs a CloudGetLibraryUseCase from eight instances looked up by type in Kodein. Each
 * lookup resolves through whatever binding exists for that type, and those lookups run whenever
 * invoke runs.
 */
package ru.syneren.application

import org.kodein.di.ClassTypeToken
import org.kodein.di.bindings.NoArgSimpleBindingKodein

import ru.syneren.library.sources.aggregate.AggregateGetApplicationSettingsUseCase
import ru.syneren.library.sources.aggregate.CloudGetLibraryIssuesDataUseCase
import ru.syneren.library.sources.aggregate.CloudGetLibraryUseCase
import ru.syneren.library.sources.cloud.CloudGetBannersUseCase
import ru.syneren.library.sources.cloud.CloudGetUserUseCase
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.PublishersDao
import ru.syneren.library.sources.local.dao.UsersDao

internal object CloudGetLibraryUseCaseBinding : (NoArgSimpleBindingKodein<*>) -> CloudGetLibraryUseCase {
    /**
     * Arguments are resolved left to right in constructor order. One of them is the aggregate
     * settings use case, which AggregateGetApplicationSettingsUseCaseBinding can build, so
     * resolving it may also pull in that object's three inputs. The null tag matches only untagged
     * bindings.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): CloudGetLibraryUseCase =
        CloudGetLibraryUseCase(
            receiver.dkodein.Instance(ClassTypeToken(CloudGetLibraryIssuesDataUseCase::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(CloudGetBannersUseCase::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(AggregateGetApplicationSettingsUseCase::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(CloudGetUserUseCase::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(MagazinesDao::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(PublishersDao::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(PublisherUsersDao::class.java), null),
            receiver.dkodein.Instance(ClassTypeToken(UsersDao::class.java), null)
        )
}
