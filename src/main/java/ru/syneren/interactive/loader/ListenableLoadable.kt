/*
 * Adds a settable, nullable resource listener to a loadable.
 */
package ru.syneren.interactive.loader

interface ListenableLoadable<TResource> : Loadable {
    var listener: LoadableListener<TResource>?
}
