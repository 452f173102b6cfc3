/*
 * Declares the toolbar, the magazine spinner with its arrow view and the navigation drawer views
 * that LibraryUI assigns while it builds the screen.
 */
package ru.syneren.library.view.android.view.library

import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Spinner

internal interface LibraryUIBinding {
    val toolbar: Toolbar
    val magazinesSpinner: Spinner
    val hideMagazineArrowView: View
    val drawerRecyclerView: RecyclerView
    val drawerLayout: DrawerLayout
}
