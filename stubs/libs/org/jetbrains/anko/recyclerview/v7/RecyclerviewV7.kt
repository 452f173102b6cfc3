// Stand-in for Anko (org.jetbrains.anko), not served by any registry here: only the members this app calls.
// The DSL for recyclerview-v7 (android.support.v7.widget.RecyclerView, support library 28.0.0).
package org.jetbrains.anko.recyclerview.v7

import android.support.v7.widget.RecyclerView
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

fun ViewManager.recyclerView(init: RecyclerView.() -> Unit = {}): RecyclerView = ankoView({ RecyclerView(it) }, 0, init)
