/*
 * The promocode screen's only exit, which leads to the newsstand.
 */
package ru.syneren.library.view.presenters

interface PromocodeRouter {
    fun toNewsstand()
}
