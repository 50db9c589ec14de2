// Stand-in for the map renderer on the other side of the map delegate binder: it answers the
// transactions that g1_2 sends and keeps what it was sent. No real map is drawn.
package mapservice

import android.os.Binder
import android.os.Parcel
import com.google.android.gms.internal.maps.zzc
import com.google.android.gms.maps.model.CameraPosition
import mapmodel.TileOverlaySpec

class MapServiceStandIn(@JvmField var cameraPosition: CameraPosition?) : Binder() {
    @JvmField
    val tileOverlays = ArrayList<TileOverlaySpec?>()

    @JvmField
    var optionEnabled: Boolean? = null

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code !in listOf(1, 13, 18, 25, 26)) return super.onTransact(code, data, reply, flags)
        data.enforceInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate")
        reply?.writeNoException()
        when (code) {
            1 -> zzc.zzd(reply!!, cameraPosition)
            13 -> {
                tileOverlays.add(zzc.zza(data, TileOverlaySpec.CREATOR) as TileOverlaySpec?)
                reply?.writeStrongBinder(Binder())
            }
            18 -> optionEnabled = data.readInt() != 0
            else -> reply?.writeStrongBinder(Binder())
        }
        return true
    }
}
