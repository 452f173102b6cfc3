package ru.syneren.log.android;

public final class R {

  private R() {}
}
