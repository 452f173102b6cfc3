// Stand-in for Crashlytics (com.crashlytics.android), a crash-reporting service not served by any registry here:
// only what this app calls; a Fabric kit that reports nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
