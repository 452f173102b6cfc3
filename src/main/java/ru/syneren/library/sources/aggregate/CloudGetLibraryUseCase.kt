/*
 * Wires cloud sources into BaseGetLibraryUseCase, forwarding each constructor argument unchanged;
 * all library-building logic lives in the base class.
 */
package ru.syneren.library.sources.aggregate

import ru.syneren.library.sources.cloud.CloudGetBannersUseCase
import ru.syneren.library.sources.cloud.CloudGetUserUseCase
import ru.syneren.library.sources.local.dao.MagazinesDao
import ru.syneren.library.sources.local.dao.PublisherUsersDao
import ru.syneren.library.sources.local.dao.PublishersDao
import ru.syneren.library.sources.local.dao.UsersDao

/**
 * The parameters are plain constructor arguments rather than properties, so this class holds no
 * state of its own; CloudGetUserUseCase is the concrete user source handed to the base.
 */
class CloudGetLibraryUseCase(
    cloudGetLibraryIssuesDataUseCase: CloudGetLibraryIssuesDataUseCase,
    cloudGetBannersUseCase: CloudGetBannersUseCase,
    getApplicationSettingsUseCase: AggregateGetApplicationSettingsUseCase,
    cloudGetUserUseCase: CloudGetUserUseCase,
    magazinesDao: MagazinesDao,
    publishersDao: PublishersDao,
    publisherUsersDao: PublisherUsersDao,
    usersDao: UsersDao
) : BaseGetLibraryUseCase(
    cloudGetLibraryIssuesDataUseCase,
    cloudGetBannersUseCase,
    getApplicationSettingsUseCase,
    cloudGetUserUseCase,
    magazinesDao,
    publishersDao,
    publisherUsersDao,
    usersDao
)
