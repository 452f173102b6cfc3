/*
 * Each call builds a new AndroidTagsDao with no dependencies, so the receiver goes unused.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.dao.AndroidTagsDao

object AndroidTagsDaoBinding : (NoArgSimpleBindingKodein<*>) -> AndroidTagsDao {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidTagsDao {
        return AndroidTagsDao()
    }
}
