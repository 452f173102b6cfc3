package ru.syneren.interactive.overlay.media

import ru.syneren.napint.common.resources.StreamInfo

interface Media {
    val stream: StreamInfo

    // вызывается когда начало воспроизведения
    fun onPlay()

    // вызывается когда стоп
    fun onPause()

    // вызывается когда прогресс изменение текущего проигрывания
    fun onProgressChange(progress: Int)

    // вызывается когда сброс
    fun onReset()

    // вызывается когда проигрывание остановилось
    fun onFinishPlaying()

}
