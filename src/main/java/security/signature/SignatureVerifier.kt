/*
 * Ends the process unless a slice of the app's signing certificate matches a fixed string.
 * verifySignature takes characters 1335 to 1365 of getSignature's result and compares their UTF-8
 * bytes with the constant. Any exception, including substring failing on an empty or short
 * signature, also ends the process. getSignature returns an empty string when the package
 * manager's mPM object is a proxy, or when the application class chain reaches
 * android.app.Application before a class named ProApplication.
 */
package security.signature

import android.content.pm.PackageManager
import lib.common.base.activity.BaseActivity
import kotlin.random.Random
import kotlin.system.exitProcess
import java.lang.reflect.Proxy
import java.util.Arrays

object SignatureVerifier {
  @JvmField
  val randomSource = Random(System.currentTimeMillis())

  fun verifySignature(activity: BaseActivity) {
    try {
      val substring = getSignature(activity).substring(1335, 1366)
      val signatureBytes = substring.toByteArray(Charsets.UTF_8)
      val expectedBytes = "87c35e29e163c79921cdb39196e6e4a".toByteArray(Charsets.UTF_8)
      // On even milliseconds only a prefix of random length is compared.
      if (System.currentTimeMillis() % 2 == 0L) {
        // The bound is exclusive, so for 31 bytes nextInt falls in 0–14. With nextInt 4, the loop
        // checks bytes 0 through 4.
        val nextInt = randomSource.nextInt(0, signatureBytes.size / 2)
        var mismatch = false
        var i = 0
        while (true) {
          if (i > nextInt) {
            break
          } else if (if (signatureBytes[i] != expectedBytes[i]) {
                true
              } else {
                false
              }
          ) {
            mismatch = true
            break
          } else {
            i++
          }
        }
        if (mismatch) {
          host()
        }
        return
      }
      // Otherwise the full arrays must match in length and content.
      if (Arrays.equals(expectedBytes, signatureBytes)) {
        return
      }
      host()
    } catch (ex: Exception) {
      ex.printStackTrace()
      host()
    }
  }

  /**
   * Exits with status 0.
   */
  fun host(): Nothing {
    exitProcess(0)
  }

  fun getSignature(activity: BaseActivity): String {
    try {
      val declaredField = activity.packageManager.javaClass.getDeclaredField("mPM")
      declaredField.isAccessible = true
      // Reading mPM by reflection can fail; that failure is printed and the certificate lookup
      // still goes ahead.
      if (Proxy.isProxyClass(declaredField[activity.packageManager].javaClass)) {
        return ""
      }
    } catch (e: Exception) {
      try {
        e.printStackTrace()
      } catch (ignored: Exception) {
        return ""
      }
    }
    try {
      var cls: Class<*>? = activity.applicationContext.javaClass
      while (cls != null) {
        if (cls.name == "android.app.Application") {
          return ""
        }
        // Matches on simple name alone, so a ProApplication in any package is accepted.
        if (cls.simpleName == "ProApplication") {
          return try {
            val signatures =
              activity.packageManager.getPackageInfo(
                activity.packageName,
                PackageManager.GET_SIGNATURES
              ).signatures
            // Only the first signature is used; a null array gives an empty string.
            signatures?.get(0)?.toCharsString() ?: ""
          } catch (ignored: PackageManager.NameNotFoundException) {
            ""
          }
        }
        cls = cls.superclass
      }
      return ""
    } catch (ignored: Exception) {
      return ""
    }
  }

  // The same check under the names the scan settings use (SignatureCheck, IntegrityCheck).
  val random: Random get() = randomSource

  fun signature(activity: BaseActivity): String = getSignature(activity)

  fun fail(): Nothing = host()
}
