/*
 * Declares the library use case as a subclass of BaseGetLibraryUseCase with no body. Its results
 * come entirely from the base class working on the dependencies passed in.
 */
package ru.syneren.library.sources.aggregate

import ru.syneren.library.sources.local.LocalGetApplicationSettingsUseCase
import ru.syneren.library.sources.local.LocalGetBannersUseCase
import ru.syneren.library.sources.local.LocalGetUserUseCase
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.PublishersDao
import ru.syneren.library.sources.local.dao.UsersDao

/**
 * Unlike the issues data variant, this constructor is public. It takes the issues data use case
 * from this package and forwards all eight arguments positionally to the base class.
 */
class LocalGetLibraryUseCase(
    localGetLibraryIssuesDataUseCase: LocalGetLibraryIssuesDataUseCase,
    localGetBannersUseCase: LocalGetBannersUseCase,
    localGetApplicationSettingsUseCase: LocalGetApplicationSettingsUseCase,
    localGetUserUseCase: LocalGetUserUseCase,
    magazinesDao: MagazinesDao,
    publishersDao: PublishersDao,
    publisherUsersDao: PublisherUsersDao,
    usersDao: UsersDao
) : BaseGetLibraryUseCase(
        localGetLibraryIssuesDataUseCase,
        localGetBannersUseCase,
        localGetApplicationSettingsUseCase,
        localGetUserUseCase,
        magazinesDao,
        publishersDao,
        publisherUsersDao,
        usersDao
)
