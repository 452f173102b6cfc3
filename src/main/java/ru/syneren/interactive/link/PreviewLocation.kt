/*
 * Navigation target for one issue's preview, given by its magazine id and issue id.
 */
package ru.syneren.interactive.link

class PreviewLocation(val magazineId: Long, val issueId: Long): GotoLocation()
