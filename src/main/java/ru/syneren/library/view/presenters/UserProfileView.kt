/*
 * Receives profiles from the presenter, possibly a local copy followed by the cloud one.
 */
package ru.syneren.library.view.presenters

import ru.syneren.library.entity.aggregate.UserProfile

interface UserProfileView {
    fun display(userProfile: UserProfile)
}
