package mapproxy

import android.os.IBinder
import com.google.android.gms.internal.maps.zza

/** Proxy to the remote map delegate. */
class MapDelegateProxy(binder: IBinder) : zza(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate")

/** Proxy to the remote projection delegate. */
class ProjectionDelegateProxy(binder: IBinder, descriptor: String) : zza(binder, descriptor)

/** Proxy to the remote UI settings delegate. */
class UiSettingsDelegateProxy(binder: IBinder, descriptor: String) : zza(binder, descriptor)
