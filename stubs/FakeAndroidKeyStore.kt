// Stands in for the device's Android keystore, which Robolectric lacks and the encrypted preferences need.
package stubs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** JVM stand-in for Android's "AndroidKeyStore" JCA provider (AES keys only), enough for
 *  MasterKey + EncryptedSharedPreferences (Tink) under Robolectric. Keys live in memory. */
object FakeAndroidKeyStore {
    /**
     * Keys stay in memory for the JVM's run and are shared by all its tests; Android keeps
     * keystore entries on the device across restarts.
     */
    val keys = Collections.synchronizedMap(HashMap<String, Key>())
    fun install() { if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(ProviderImpl()) }

    class ProviderImpl : Provider("AndroidKeyStore", "1.0", "fake AndroidKeyStore for JVM tests") {
        init {
            put("KeyStore.AndroidKeyStore", KeyStoreImpl::class.java.name)
            put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
        }
    }

    class KeyStoreImpl : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?) = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class AesKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random = SecureRandom()
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) { spec = params as KeyGenParameterSpec; if (random != null) this.random = random }
        override fun engineInit(keysize: Int, random: SecureRandom?) {}
        override fun engineGenerateKey(): SecretKey {
            val s = spec ?: error("init with KeyGenParameterSpec first")
            val bytes = ByteArray((if (s.keySize > 0) s.keySize else 256) / 8).also { random.nextBytes(it) }
            // Returns a SecretKeySpec whose raw bytes can be read, and keeps only the spec's alias
            // and size. Android never exposes keystore key material and enforces the spec's
            // purposes and modes.
            return SecretKeySpec(bytes, "AES").also { keys[s.keystoreAlias] = it }
        }
    }
}
