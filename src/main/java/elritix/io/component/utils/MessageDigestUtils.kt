package elritix.io.component.utils

import java.io.InputStream
import java.security.MessageDigest

internal object MessageDigestUtils {
    internal enum class ALGORITHM { MD5 }

    internal fun digest(inputStream: InputStream, algorithm: ALGORITHM): String {
        val messageDigest = MessageDigest.getInstance(algorithm.name)
        inputStream.use {
            val bytes = ByteArray(4096)
            while (true) {
                val read = it.read(bytes)
                if (read == -1) break else messageDigest.update(bytes, 0, read)
            }
        }
        return messageDigest.digest().joinToString("") { "%02x".format(it) }
    }
}
