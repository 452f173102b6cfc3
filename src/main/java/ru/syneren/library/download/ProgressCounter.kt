/*
 * Turns byte counts into whole percents of totalSize and reports each new highest percent.
 */
package ru.syneren.library.download

internal class ProgressCounter(
    startProgress: Long,
    private val totalSize: Long,
    private val onProgressInPercentsIncreased: (percents: Int) -> Unit
) {

    private var progress = 0L
    private var progressInPercents = 0

    init {
        increase(startProgress)
    }

    fun increase(delta: Long) {
        progress += delta
        val calculatedProgressInPercents = if (totalSize > 0) {
            (progress * 100 / totalSize).toInt()
        } else {
            0
        }
        // Only a rise above the best percent so far is reported, so 0 never is. Example: totalSize
        // 200, start 50 gives 25; adding 1 gives 25 again, nothing.
        if (calculatedProgressInPercents > progressInPercents) {
            progressInPercents = calculatedProgressInPercents
            onProgressInPercentsIncreased(progressInPercents)
        }
    }

    fun decrease(delta: Long) {
        progress -= delta
    }

}
