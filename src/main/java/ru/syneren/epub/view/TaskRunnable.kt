/*
 * Adapts a Kotlin function to Runnable; the function's result is discarded on each run().
 */
package ru.syneren.epub.view

internal class TaskRunnable(private val task: () -> Any) : Runnable {
    override fun run() {
        task()
    }
}
