package unnamed

/**
 * Tells HarmonyOS devices apart from other Android devices: their system has the class
 * com.huawei.system.BuildEx, whose getOsBrand() answers "harmony".
 */
object HarmonyOsUtils {

    fun isHarmonyOs(): Boolean {
        return try {
            val buildEx = Class.forName("com.huawei.system.BuildEx")
            "harmony".equals(buildEx.getMethod("getOsBrand").invoke(null)?.toString(), ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }
}
