package remote

import android.os.RemoteException

/** A failed remote call, unchecked. */
class RemoteCallException(cause: RemoteException) : RuntimeException(cause)
