/*
 * Gathers device, app and network facts from the application context that NREMT provides, for use
 * in agent strings and connectivity checks. getIPAddress picks Wi-Fi or cellular from the listed
 * networks. It then reads the address from the Wi-Fi connection info, or scans the interfaces for
 * an IPv4 address. Failures yield an empty or fixed fallback string instead of throwing.
 */
package org.garrania.android.services

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Build
import android.util.Log

import java.math.BigInteger
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections

import org.garrania.android.NREMT

object DeviceService {

    private const val LOGTAG = "DeviceManager"

    fun appVersionName(): String {
        // Returns an empty string when the package info lookup failed.
        val info = packageInfo() ?: return ""
        return info.versionName
    }

    private fun packageInfo(): PackageInfo? {
        // Any Throwable from the lookup is logged and turned into null, so callers never see an
        // exception.
        return try {
            val context = NREMT.getApplicationContext()
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Throwable) {
            Log.e(LOGTAG, e.localizedMessage)
            null
        } ?: return null
    }

    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: return ""
        val model = Build.MODEL ?: return ""

        // Avoids repeating the maker: manufacturer "maker" with model "maker M1" gives "Maker M1",
        // and model "M1" also gives "Maker M1" by joining both; capitalize only raises the first
        // character.
        return if (model.startsWith(manufacturer)) {
            model.capitalize()
        } else {
            manufacturer + " " + model
        }.capitalize()
    }

    fun agent(): String {
        // For example "Maker M1 : Android Version 33" when the API level is 33.
        return "${getDeviceName()} : Android Version ${buildNumber()}"
    }

    fun agentForEmail(): String {
        return "${getDeviceName()}/ ${buildNumber()}"
    }

    @SuppressLint("WifiManagerLeak")
    fun getIPAddress(): String {
        val cm = NREMT.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = cm.allNetworks

        // The first network with Wi-Fi or cellular transport decides the result, while a network
        // whose capabilities are null ends the search with an empty string.
        for (network in networks) {
            val networkCapability = cm.getNetworkCapabilities(network) ?: return ""
            if (networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return getWifiIP()
            }

            if (networkCapability.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return getDataIP()
            }
        }

        return ""
    }


    private fun getDataIP(): String {
        try {
            val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
                    ?: return ""
            for (intf in interfaces) {
                val addrs: List<InetAddress> = Collections.list(intf.inetAddresses)
                // Returns the first non-loopback address whose text has no colon, which marks it
                // as IPv4, so IPv6 addresses are skipped.
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr = addr.hostAddress ?: return ""
                        val isIPv4 = sAddr.indexOf(':') < 0
                        if (isIPv4) return sAddr
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e(LOGTAG, ex.toString())
        }

        return ""
    }


    @Suppress("DEPRECATION")
    private fun getWifiIP(): String {
        return try {
            val wifiManager = NREMT.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo ?: return "::1"

            val ipByteArray = BigInteger.valueOf(wifiInfo.ipAddress.toLong()).toByteArray()

            // The address bytes come in reverse order, so flip them before resolving
            val ipAddressString: String = InetAddress.getByAddress(ipByteArray.reversedArray()).hostAddress

            ipAddressString

        } catch (ex: Exception) {
            // Any failure, including a missing Wi-Fi service, yields the same fallback string as a
            // null connection info.
            return "::1"
        }
    }

    fun checkInternetConnection(): Boolean {
        val manager: ConnectivityManager? = NREMT.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = manager?.activeNetworkInfo
        // False when the service is unavailable or there is no active network; a network still
        // connecting counts as connected.
        return networkInfo?.let { it.isConnectedOrConnecting } ?: false
    }

    private fun buildNumber(): Int {
        return Build.VERSION.SDK_INT
    }

}
