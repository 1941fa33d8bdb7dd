/*
 * Writes a one-off diagnostic report to the log, in three blocks: device and OS, render
 * capabilities, and app version with the current time. logDeviceInfo is the only public entry
 * point. It calls readCpuInfo, which parses /proc/cpuinfo, and isRooted, which tries build tags,
 * then a file check, then a shell command through execCommand. The GL strings are read straight
 * from GLES20, so it expects a current OpenGL ES context on the calling thread.
 */
package app.render

import android.app.ActivityManager
import android.content.Context
import android.opengl.GLES20
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.view.WindowManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import core.AppContextProvider
import core.Log
import format.MemoryFormatter

object DeviceInfo {
    private fun execCommand(command: String): Boolean {
        return try {
            // True only when the command runs and exits with status 0.
            Runtime.getRuntime().exec(command).waitFor() == 0
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Example: lines "processor : 0", "processor : 1" and "model name : X" give "X (2 cores)".
     * With no file and no processor lines the result stays "unknown".
     */
    private fun readCpuInfo(): String {
        var result = "unknown"
        var cpuProcessorCount = 0
        val cpuinfoFile = File("/proc/cpuinfo")
        if (cpuinfoFile.exists()) {
            // Takes the model name (or the hardware line as a fallback) and counts "processor" entries
            cpuinfoFile.readLines().forEach { line ->
                val parts = line.split(":")
                // A value that itself contains a colon splits into more than two parts, so that
                // line is skipped entirely.
                if (parts.size != 2) return@forEach
                // Spaces become underscores so that "model name" matches the "model_name" prefix
                // below.
                val key = parts[0].trim().replace(" ", "_")
                when {
                    // A model name overwrites any earlier hardware value, whereas a hardware line
                    // is only taken while nothing has been found yet.
                    key.startsWith("model_name") -> result = parts[1].trim()
                    key == "processor" -> cpuProcessorCount++
                    key.lowercase(Locale.getDefault()).startsWith("hardware") && result == "unknown" -> {
                        result = parts[1].trim()
                    }
                }
            }
        }
        if (cpuProcessorCount > 0) {
            result += " ($cpuProcessorCount cores)"
        }
        return result
    }

    /**
     * The checks run cheapest first, and the first positive one returns immediately.
     */
    private fun isRooted(): Boolean {
        val tags = Build.TAGS
        if (tags != null && tags.contains("test-keys")) return true

        try {
            if (File("/system/app/Superuser.apk").exists()) return true
        } catch (e: Exception) {
            // ignore
        }

        // Runs last because it spawns a process; it returns true when `which` finds su.
        return execCommand("/system/xbin/which su")
    }

    @JvmStatic
    fun logDeviceInfo() {
        val context = AppContextProvider.context()
        Log.info("========= Device info =========")
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val memInfo = ActivityManager.MemoryInfo()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memInfo)

        Log.info("Android " + Build.VERSION.RELEASE + " " + System.getProperty("os.arch") + " (sdk:" + Build.VERSION.SDK_INT + ")")
        Log.info("Kernel: " + System.getProperty("os.name") + " " + System.getProperty("os.version"))
        Log.info("Rooted: " + if (isRooted()) "yes" else "no")
        Log.info("Device: " + Build.MANUFACTURER + " " + Build.MODEL)
        Log.info("CPU: " + readCpuInfo())
        Log.info("GPU: " + GLES20.glGetString(GLES20.GL_VENDOR) + " " + GLES20.glGetString(GLES20.GL_RENDERER))
        Log.info("Display: " + windowManager.defaultDisplay.width + "x" + windowManager.defaultDisplay.height)
        // Shows available memory over total memory, each formatted by MemoryFormatter.
        Log.info("RAM: " + MemoryFormatter.format(memInfo.availMem) + " / " + MemoryFormatter.format(memInfo.totalMem))
        // BatteryManager.getIntProperty and isPowerSaveMode need API 21, so the battery line is
        // left out on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            val batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            Log.info("Battery: " + batteryLevel + "% Safe mode:" + if (powerManager.isPowerSaveMode) "yes" else "no")
        }
        Log.info("========= Render info =========")
        Log.info(GLES20.glGetString(GLES20.GL_VERSION))
        Log.info(GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION))
        // On ES 3, 3D textures and instancing are core features, so the extension string is only
        // probed for ES 2.
        val glesVersion = if (GLES20.glGetString(GLES20.GL_VERSION).contains("OpenGL ES 3.")) 3 else 2
        if (glesVersion == 2) {
            val extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS)
            Log.info("3D textures: " + if (extensions.contains("texture3D") || extensions.contains("texture_3D")) "yes" else "no")
            Log.info("Instancing: " + if (extensions.contains("EXT_draw_instanced")) "yes" else "no")
        }
        Log.info("============= App =============")
        val packageManager = context.packageManager
        // Flags 0 ask only for the basic package info, which is enough for versionName.
        val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        // The timestamp uses the device's default locale and time zone.
        val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())
        val dateString = dateFormat.format(Date())
        Log.info("Version: " + packageInfo.versionName)
        Log.info("System time: $dateString")
        Log.info("===============================")
    }
}
