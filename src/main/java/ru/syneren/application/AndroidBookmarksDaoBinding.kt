package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.dao.AndroidBookmarksDao

/**
 * Each call builds a new AndroidBookmarksDao with no dependencies, so the Kodein receiver goes
 * unused.
 */
object AndroidBookmarksDaoBinding : (NoArgSimpleBindingKodein<*>) -> AndroidBookmarksDao {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidBookmarksDao {
        return AndroidBookmarksDao()
    }
}
