package ru.syneren.log.android.fabric;

public final class R {

  // Nothing to expose from R

  private R() {}
}
