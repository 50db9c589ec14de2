// Stand-in for the map client's camera position, which no served package holds.
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Unlike the public class, this stub holds no target, only zoom, tilt and bearing.
 */
class CameraPosition(@JvmField val zoom: Float, @JvmField val tilt: Float, @JvmField val bearing: Float) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(zoom)
        dest.writeFloat(tilt)
        dest.writeFloat(bearing)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CameraPosition> {
            override fun createFromParcel(source: Parcel) = CameraPosition(source.readFloat(), source.readFloat(), source.readFloat())

            override fun newArray(size: Int) = arrayOfNulls<CameraPosition>(size)
        }
    }
}
