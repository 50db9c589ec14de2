/*
 * Models tile overlays: a spec of z-index and visibility that crosses process boundaries as a
 * Parcel, and a handle around the remote overlay object.
 */
package mapmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.internal.maps.zzam

/** The options of a tile overlay. */
class TileOverlaySpec(@JvmField val zIndex: Float, @JvmField val visible: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(zIndex)
        // The Boolean goes as an int, 1 or 0, and createFromParcel must read the fields back in
        // this same order.
        dest.writeInt(if (visible) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TileOverlaySpec> {
            override fun createFromParcel(source: Parcel) = TileOverlaySpec(source.readFloat(), source.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<TileOverlaySpec>(size)
        }
    }
}

/** A tile overlay on the map. */
class TileOverlayHandle(@JvmField val overlay: zzam)
