/*
 * Declares a suspending source of resource bundles for one article page.
 */
package ru.syneren.interactive.loader

interface BundlesProvider {
    suspend fun bundles(articleIndex: Int, pageIndex: Int): List<ResourcesBundle>
}
