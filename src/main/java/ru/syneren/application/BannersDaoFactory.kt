/*
 * Supplies a new AndroidBannersDao to a Kodein no-argument binding without reading anything from
 * the container.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import ru.syneren.library.android.sources.local.dao.AndroidBannersDao

object BannersDaoFactory : (NoArgSimpleBindingKodein<*>) -> AndroidBannersDao {
    override fun invoke(dk: NoArgSimpleBindingKodein<*>): AndroidBannersDao {
        return AndroidBannersDao()
    }
}
