/*
 * Issue state carrying a price as a string, which may be null.
 */
package ru.syneren.library.view.android.view.issue.view

class CanBuy(val price: String?): IssueUIState()
