/*
 * Activity base that forwards its lifecycle to a LifecycleComponent.
 */
package ru.syneren.library.view.android.view

import android.content.Context
import android.os.Bundle
import ru.syneren.epub.view.LifecycleComponent

/**
 * [LifecycleComponent] based activity.
 */
abstract class PublisherLifecycleActivity<TView, TRouter> : BaseActivity() {
    abstract val component: LifecycleComponent<Context, TView, TRouter>

    /**
     * The component creates its view on create, appears on resume, disappears on pause and
     * destroys its view after the activity's own onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(component) {
            onCreateView(this as TView, this@with as TRouter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        component.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        component.onAppear()
    }

    override fun onPause() {
        super.onPause()
        component.onDisappear()
    }
}
