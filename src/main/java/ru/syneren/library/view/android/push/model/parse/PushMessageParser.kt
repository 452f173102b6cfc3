package ru.syneren.library.view.android.push.model.parse

import android.os.Bundle
import ru.syneren.library.sources.resources.base.ApplicationInfo
import ru.syneren.library.view.android.push.model.PushMessage

/**
 * Reads the text from "alert" and the title from "title" of the push data; without a title the
 * application name is shown.
 */
class PushMessageParser(private val applicationInfo: ApplicationInfo) {

    fun parse(data: Bundle): PushMessage {
        return PushMessage(
                title = data.getString("title") ?: applicationInfo.applicationName,
                text = data.getString("alert") ?: ""
        )
    }
}
