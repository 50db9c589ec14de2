/*
 * Holds a single File so it can be passed around as one value.
 */
package files

import java.io.File

class FileHolder(@JvmField val file: File)
