/*
 * Routing contract for the delete screen, adding nothing to IssuesRouter.
 */
package ru.syneren.library.view.presenters

interface DeleteRouter : IssuesRouter
