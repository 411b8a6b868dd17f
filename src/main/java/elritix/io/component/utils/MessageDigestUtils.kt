/*
 * Hashes a whole input stream with a named algorithm and returns the digest as lowercase hex.
 */
package elritix.io.component.utils

import java.io.InputStream
import java.io.OutputStream
import java.security.DigestInputStream
import java.security.MessageDigest

internal object MessageDigestUtils {
    internal enum class ALGORITHM { MD5 }

    internal fun digest(inputStream: InputStream, algorithm: ALGORITHM): String {
        val messageDigest = MessageDigest.getInstance(algorithm.name)
        // Copying into a null sink pulls every byte through the digest; use also closes the
        // caller's stream.
        DigestInputStream(inputStream, messageDigest).use { it.copyTo(OutputStream.nullOutputStream()) }
        return messageDigest.digest().joinToString("") { "%02x".format(it) }
    }
}
