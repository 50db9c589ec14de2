/*
 * Told how a dialog request ended, with result values or an error.
 */
package dialog

import android.os.Bundle
import core.SdkException

interface DialogCompletionListener {
    fun onRequestResult(values: Bundle?, error: SdkException?)
}
