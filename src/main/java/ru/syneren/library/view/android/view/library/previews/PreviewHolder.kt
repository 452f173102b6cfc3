/*
 * Loads a preview image from a URL into a page view, showing a progress spinner while it loads.
 * bind reads the views from the PreviewUI it delegates to and skips loading once the activity is
 * destroyed. The first preview is handled differently: it gets no spinner and no fade animation.
 */
package ru.syneren.library.view.android.view.library.previews

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import ru.syneren.interactive.view.android.utils.isDestroyedCompat

internal class PreviewHolder(
    itemView: View,
    ui: PreviewUI,
    private val activity: Activity
) : RecyclerView.ViewHolder(itemView), PreviewUIBinding by ui {

    fun bind(url: String, isFirst: Boolean) {
        // The first preview never shows the spinner, so both listener callbacks hide it only for
        // the other previews.
        if (!isFirst) {
            previewLoader.visibility = View.VISIBLE
        }
        if (!activity.isDestroyedCompat()) {
            Glide.with(activity)
                .load(url)
                .listener(object : RequestListener<String, GlideDrawable> {
                    override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                        if (!isFirst) {
                            previewLoader.visibility = View.GONE
                        }
                        // Returning false lets Glide go on to update the target itself, setting
                        // the drawable here or handling the failure in onException.
                        return false
                    }

                    override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                        if (!isFirst) {
                            previewLoader.visibility = View.GONE
                        }
                        return false
                    }
                })
                .run { if (isFirst) dontAnimate() else this }
                .into(previewImage)
        }
    }

}
