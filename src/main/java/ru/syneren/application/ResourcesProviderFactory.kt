/*
 * Builds the ApplicationResourcesProvider for a Kodein no-argument binding from six arrays held by
 * LibraryModule, two container-resolved dependencies, and a lambda that maps a subscription length
 * to a string resource. The lambda captures outer, so it reaches the application context each time
 * it runs rather than once at construction.
 */
package ru.syneren.application

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.erased.instance
import ru.syneren.library.sources.resources.base.ApplicationResourcesProvider

class ResourcesProviderFactory(val outer: LibraryModule) : (NoArgSimpleBindingKodein<*>) -> ApplicationResourcesProvider {

    override fun invoke(dk: NoArgSimpleBindingKodein<*>): ApplicationResourcesProvider {
        return ApplicationResourcesProvider(
                outer.publishersArray,
                outer.magazinesArray,
                outer.publisherUsersArray,
                outer.productsArray,
                outer.issuesArray,
                outer.articlesMataArray,
                dk.instance(),
                dk.instance(),
                // subscription length in months -> display name
                { months, price ->
                    val resId = when(months) {
                        1-> R.string.month_subscription_name
                        3-> R.string.three_months_subscription_name
                        6-> R.string.six_months_subscription_name
                        12-> R.string.year_subscription_name
                        else -> R.string.defaultPriceSubs
                    }

                    // The price parameter is ignored; for example, months = 3 yields
                    // three_months_subscription_name, while months = 2 or 0 falls back to
                    // defaultPriceSubs.
                    outer.app.applicationContext.resources.getString(resId)
                }
        )
    }
}
