package ru.syneren.application

// Runs the notify executor's action inside its coroutine.
internal suspend fun runAction(action: ()->Unit) = action()
