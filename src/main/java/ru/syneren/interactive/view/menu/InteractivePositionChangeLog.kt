package ru.syneren.interactive.view.menu

/**
 * Log message for a position the interactive reports to the menu.
 */
internal class InteractivePositionChangeLog(private val progress: Int) : () -> String {
    override fun invoke(): String = "interactive position change: menu progress $progress"
}
