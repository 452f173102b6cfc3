/*
 * Receives a possibly null loaded resource, and a notice before unloading.
 */
package ru.syneren.interactive.loader

interface LoadableListener<in TResource> {
    fun onDidLoad(resource: TResource?)
    fun onWillUnload()
}
