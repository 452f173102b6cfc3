/*
 * Empty router contract that IssuesPresenter uses as its router type bound.
 */
package ru.syneren.library.view.presenters

interface IssuesRouter {
}
