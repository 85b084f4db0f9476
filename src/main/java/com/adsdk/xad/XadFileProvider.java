package com.adsdk.xad;

import androidx.core.content.FileProvider;

/**
 * The SDK's own FileProvider ("<package>.xad.fileprovider", res/xml/xad_file_paths.xml), through
 * which AppUtil.installApk hands a downloaded APK to the system installer. A class of its own, as
 * the host's FileProvider entry already uses androidx's class name.
 */
public class XadFileProvider extends FileProvider {
}
