/*
 * Navigation target for the publisher login screen after a successful sign-in.
 */
package ru.syneren.library.view.presenters

interface PublisherLoginRouter {

    fun toNewsstand()

}
