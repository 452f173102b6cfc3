/*
 * Declares the promocode screen's views as read-only properties, so code can reach them without
 * knowing how the layout is built.
 */
package ru.syneren.library.view.android.view.promocode

import android.view.View
import android.widget.Button
import android.widget.EditText
import ru.syneren.library.view.android.view.KeyboardListenerRelativeLayout

interface PromocodeUIBinding {
    val keyboardListenerView: KeyboardListenerRelativeLayout
    val promocodeEdit: EditText
    val promocodeLine: View
    val clearPromocode: View
    val registerButton: Button
}
