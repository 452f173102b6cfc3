package ru.syneren.interactive.loader

interface ResourceView<TResource> {
    fun display(resource: TResource)
    fun clear()
}
