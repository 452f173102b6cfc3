/*
 * Panorama view contract; it adds nothing beyond OverlayView.
 */
package ru.syneren.interactive.view.overlay.panorama

import ru.syneren.interactive.view.overlay.OverlayView

interface PanoramaView: OverlayView {

}
