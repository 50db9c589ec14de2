package login

import android.os.Bundle
import core.SdkException

/** A login request that a web dialog was opened for. */
class LoginRequest

/** Implemented by the caller: told how the web login dialog for a request ended. */
interface WebLoginHandler {
    fun onWebDialogComplete(request: LoginRequest, values: Bundle?, error: SdkException?)
}
