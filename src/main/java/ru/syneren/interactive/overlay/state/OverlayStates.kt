/*
 * Tracks which overlay state in an ordered list is current, and moves it by id, by stepping, or by
 * a timed slideshow run through DelayedTasksScheduler. Every change goes through setState, which
 * reports to the callback only when the index actually changes. Every manual command first stops a
 * running slideshow. A manual stop and a natural end both restore defaultStateTransitionDuration
 * and report it. The slideshow reschedules itself one step at a time, so while it plays
 * slideshowTask holds the single pending step.
 */
package ru.syneren.interactive.overlay.state

import ru.syneren.delayed_task.DelayedTask
import ru.syneren.delayed_task.DelayedTasksScheduler
import ru.syneren.napint.common.overlay.state.OverlayState
import ru.syneren.napint.common.overlay.state.OverlayStateId

class OverlayStates(
    val defaultId: OverlayStateId,
    val states: List<OverlayState>,
    val allowCircularSwiping: Boolean,
    val defaultStateTransitionDuration: Long,
    private val scheduler: DelayedTasksScheduler
) {
    private var callback: OverlayStatesCallback? = null

    val defaultIndex: Int = states.indexOfFirst { it.id == defaultId }
    var currentIndex: Int = defaultIndex
    var currentState: OverlayState = states[currentIndex]

    private var slideShowPlaying = false
    private var slideshowTask: DelayedTask? = null

    internal fun setCallback(callback: OverlayStatesCallback) {
        this.callback = callback
    }

    internal fun set(state: String) {
        // An unknown id is ignored and leaves a running slideshow untouched.
        val idx = states.indexOfFirst { it.id.value == state }
        if (idx != -1) {
            stopSlideshowIfPlayed()
            setState(idx)
        }
    }

    internal fun next(bySwipe: Boolean) {
        stopSlideshowIfPlayed()
        nextState(bySwipe)
    }

    internal fun prev(bySwipe: Boolean) {
        stopSlideshowIfPlayed()
        prevState(bySwipe)
    }

    @Suppress("unused")
    internal fun drop() {
        stopSlideshowIfPlayed()
        setState(defaultIndex)
        callback?.onStateTransitionDurationChanged(defaultStateTransitionDuration)
    }

    internal fun playSlideshow(
        stopAtEnd: Boolean?,
        delay: Long?,
        stateTransitionDuration: Long?,
        reverseDirection: Boolean?,
        toggle: Boolean?
    ) {
        val isPlayed = stopSlideshowIfPlayed()
        // With toggle true, a call that has just stopped a running slideshow ends there. Otherwise
        // a new slideshow starts, beginning again from its start index even if one was running.
        if (toggle != true || !isPlayed) {
            startSlideshow(
                stopAtEnd ?: false,
                delay ?: 2000L,
                stateTransitionDuration ?: defaultStateTransitionDuration,
                reverseDirection ?: false
            )
        }
    }

    private fun nextIndex(clampCircular: Boolean = false): Int {
        return clamp(currentIndex + 1, clampCircular)
    }

    private fun nextState(clampCircular: Boolean = false) {
        setState(nextIndex(clampCircular))
    }

    private fun prevIndex(clampCircular: Boolean = false): Int {
        return clamp(currentIndex - 1, clampCircular)
    }

    private fun prevState(clampCircular: Boolean = false) {
        setState(prevIndex(clampCircular))
    }

    private fun startSlideshow(
        stopAtEnd: Boolean,
        delay: Long,
        stateTransitionDuration: Long,
        reverseDirection: Boolean
    ) {
        slideShowPlaying = true
        callback?.onSlideshowPlayingChanged(true, false)
        callback?.onStateTransitionDurationChanged(stateTransitionDuration)
        // Worked example with four states and defaultIndex 0: indexEnd is 3. Forward play runs 0
        // to 3 with stopAtEnd, or 0 through 3 and back to 0 without it. Reverse play runs 3 down
        // to 0, or 3 down through 0 and back to 3.
        var indexEnd = if (defaultIndex - 1 < 0) states.size - 1 else defaultIndex - 1
        val startIdx = if (!reverseDirection) defaultIndex else indexEnd
        val endIdx = if (!reverseDirection) {
            if (stopAtEnd) indexEnd else defaultIndex
        } else {
            if (stopAtEnd) defaultIndex else indexEnd
        }
        setState(startIdx)
        slideshowStep(delay, stateTransitionDuration, reverseDirection, endIdx, true)
    }

    private fun slideshowStep(
        delay: Long,
        stateTransitionDuration: Long,
        reverseDirection: Boolean,
        endIdx: Int,
        firstStep: Boolean
    ) {
        // firstStep skips the end check, because a looping slideshow starts on its own end index
        // and would otherwise stop at once.
        if (!firstStep && currentIndex == endIdx) {
            slideshowTask = null
            slideShowPlaying = false
            callback?.onStateTransitionDurationChanged(defaultStateTransitionDuration)
            callback?.onSlideshowPlayingChanged(false, true)
        } else {
            // Each step waits for the transition plus the pause, e.g. 300 + 2000 = 2300.
            val nextAfterDelay = stateTransitionDuration + delay
            slideshowTask = scheduler.schedule(nextAfterDelay) {
                if (!reverseDirection) {
                    // Called without clampCircular, so the slideshow wraps past either edge
                    // whatever allowCircularSwiping says.
                    nextState()
                } else {
                    prevState()
                }
                slideshowStep(delay, stateTransitionDuration, reverseDirection, endIdx, false)
            }
        }
    }

    private fun stopSlideshowIfPlayed(): Boolean {
        if (slideShowPlaying) {
            slideshowTask?.cancel()
            slideshowTask = null
            slideShowPlaying = false
            callback?.onStateTransitionDurationChanged(defaultStateTransitionDuration)
            callback?.onSlideshowPlayingChanged(false, false)
            return true
        }
        return false
    }

    private fun clamp(index: Int, clampCircular: Boolean): Int {
        return if (index > states.size - 1) {
            // With four states, index 4 becomes 0 when wrapping and 3 when a swipe is clamped;
            // index -1 likewise becomes 3 or 0.
            if (!clampCircular || allowCircularSwiping) 0 else states.size - 1
        } else if (index < 0) {
            if (!clampCircular || allowCircularSwiping) {
                states.size - 1
            } else {
                0
            }
        } else {
            index
        }
    }

    private fun setState(index: Int) {
        // The same index triggers no callback, so listeners see only real changes; the progress
        // argument receives the index.
        if (index != currentIndex) {
            currentState = states[index]
            currentIndex = index
            callback?.onCurrentStateChanged(currentState.id.value, index)
        }
    }
}
