/*
 * A web overlay view: an overlay that can display a loaded HTML resource.
 */
package ru.syneren.interactive.view.overlay.web

import ru.syneren.interactive.loader.ResourceView
import ru.syneren.interactive.view.overlay.OverlayView

interface NapWebView<THtmlResource> : OverlayView, ResourceView<THtmlResource>
