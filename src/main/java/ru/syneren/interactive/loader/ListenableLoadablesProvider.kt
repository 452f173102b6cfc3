/*
 * Looks up a listenable loadable by article, page and orientation; the result may be null.
 */
package ru.syneren.interactive.loader

import ru.syneren.napint.common.ConcreteOrientation

interface ListenableLoadablesProvider<TResource> {
    fun get(articleIndex: Int, pageIndex: Int, orientation: ConcreteOrientation): ListenableLoadable<TResource>?
}
