/*
 * Declares a readable and writable holder for a device id that may be null.
 */
package ru.syneren.library.sources.local.base

interface DeviceIdHolder {

    var deviceId: Long?

}
