package ru.syneren.delayed_task_android;

public final class R {
    private R() {}
}
