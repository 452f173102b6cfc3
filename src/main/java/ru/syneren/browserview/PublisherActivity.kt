package ru.syneren.browserview

import android.app.Activity

/**
 * Base of the publisher's full-screen reading activities (InteractiveActivity); they override
 * the lifecycle callbacks they need.
 */
open class PublisherActivity : Activity()
