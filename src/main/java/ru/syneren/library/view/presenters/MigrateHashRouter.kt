/*
 * Navigation the hash-migration screen needs: close it, or open password reset.
 */
package ru.syneren.library.view.presenters

interface MigrateHashRouter {
    fun close()

    fun toResetPassword()

}
