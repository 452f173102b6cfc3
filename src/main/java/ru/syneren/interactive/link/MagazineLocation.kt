/*
 * Navigation target for one magazine, identified by its numeric magazineId.
 */
package ru.syneren.interactive.link

class MagazineLocation(val magazineId: Long): GotoLocation()
