// Stand-in for the map client's internal binder helpers, which no served package holds.
package com.google.android.gms.internal.maps

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable

/** Base of the binder proxies: writes the interface token and transacts with the remote side. */
open class zza protected constructor(private val remote: IBinder, private val descriptor: String) : IInterface {
    override fun asBinder(): IBinder = remote

    /** A new request parcel holding the interface token. */
    fun zza(): Parcel {
        val data = Parcel.obtain()
        data.writeInterfaceToken(descriptor)
        return data
    }

    /** Transacts [code] and returns the reply; the caller recycles it. */
    fun zzJ(code: Int, data: Parcel): Parcel {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
            return reply
        } catch (e: RuntimeException) {
            reply.recycle()
            throw e
        } finally {
            data.recycle()
        }
    }

    /** Transacts [code] with no reply wanted. */
    fun zzc(code: Int, data: Parcel) {
        zzJ(code, data).recycle()
    }
}

/** Reads and writes Parcelables behind a presence int. */
object zzc {
    @JvmStatic
    fun zza(parcel: Parcel, creator: Parcelable.Creator<*>): Parcelable? =
        if (parcel.readInt() == 0) null else creator.createFromParcel(parcel) as Parcelable?

    @JvmStatic
    fun zzd(parcel: Parcel, parcelable: Parcelable?) {
        if (parcelable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcelable.writeToParcel(parcel, 0)
        }
    }
}

/** The tile-overlay delegate. */
interface zzam : IInterface

object zzal {
    private const val DESCRIPTOR = "com.google.android.gms.maps.model.internal.ITileOverlayDelegate"

    /** The local tile-overlay delegate behind [binder], or a proxy to it. */
    @JvmStatic
    fun zzb(binder: IBinder?): zzam? {
        if (binder == null) return null
        val local = binder.queryLocalInterface(DESCRIPTOR)
        return local as? zzam ?: object : zza(binder, DESCRIPTOR), zzam {}
    }
}
