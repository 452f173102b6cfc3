/*
 * Constructs a fresh AndroidIssueDialogsManager on each call and ignores the container argument,
 * since the manager takes no constructor parameters.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.AndroidIssueDialogsManager

internal object AndroidIssueDialogsManagerFactory : (NoArgSimpleBindingKodein<*>) -> AndroidIssueDialogsManager {
    override fun invoke(kodein: NoArgSimpleBindingKodein<*>): AndroidIssueDialogsManager = AndroidIssueDialogsManager()
}
