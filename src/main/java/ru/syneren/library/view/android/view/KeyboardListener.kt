/*
 * Lets a caller register one callback that is told whether the keyboard is open.
 */
package ru.syneren.library.view.android.view

interface KeyboardListener {
    fun onOpenChange(onOpenChange: (isOpen: Boolean) -> Unit)
}
