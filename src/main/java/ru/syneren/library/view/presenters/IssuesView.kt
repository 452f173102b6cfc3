/*
 * Switches the content, empty, loading and retry states on or off, and sets the retry error text.
 */
package ru.syneren.library.view.presenters

interface IssuesView {
    fun setContentShowed(showed : Boolean)
    fun setNothingToShowShowed(showed : Boolean)
    fun setLoadingShowed(showed : Boolean)
    fun setRetryShowed(showed : Boolean)
    fun setRetryErrorText(text : String)
}
