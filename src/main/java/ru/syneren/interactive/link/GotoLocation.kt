/*
 * Sealed root of the navigation targets passed to NapintLinksHandler.Callback.onGoto.
 */
package ru.syneren.interactive.link

sealed class GotoLocation
