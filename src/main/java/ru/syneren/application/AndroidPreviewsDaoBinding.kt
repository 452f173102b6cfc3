/*
 * Each call builds a new AndroidPreviewsDao with no dependencies, so the Kodein receiver goes
 * unused.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.dao.AndroidPreviewsDao

object AndroidPreviewsDaoBinding: (NoArgSimpleBindingKodein<*>) -> AndroidPreviewsDao {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): AndroidPreviewsDao {
        return AndroidPreviewsDao()
    }
}
