/*
 * Stand-in for the device's orientation sensor, which is not part of this library: there is no
 * sensor to stop.
 */
package ly.img.android.pesdk.utils

object OrientationSensor {
    @JvmStatic
    fun getInstance() = this

    fun stop() {}
}
