/*
 * Holds the details of one app update: version code and name, APK file name, MD5, size, content
 * text, download URL, tip and title, release time, behaviour flags and a dialog reference. Setters
 * for the descriptive fields return this, so several can be chained in one expression, and getters
 * hand the stored values back. isForceUpdate is the only method that derives its answer instead of
 * returning a field.
 */
package unnamed;

import android.text.TextUtils;

import com.vector.update_app.a_2;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

     /**
      * Fixed serialization id, kept so serialized copies still deserialize after compatible field
      * changes.
      */
     private static final long serialVersionUID = 1L;

     public int versionCode;
     public String newVersion;
     public String apkFileName;
     public String md5;
     public int fileSize;
     public String updateContent;
     public String downloadUrl;

     public String updateTip;

     /**
      * Plain flags with no logic here; each is read back through its own is-getter.
      */
     public boolean silentUpdate;

     public boolean supportBackgroundUpdate;

     //更新限定wifi
     public boolean onlyWifi;

     public a_2 updateDialog;
     public String updateTitle;

     public String releaseTime;
     
     

     /**
      * Kept as the raw string; the boolean view comes only from isForceUpdate.
      */
     public String forceUpdate;

     /**
      * True only for the exact, case-sensitive string "Yes": null, empty, "yes" or "YES" all give
      * false.
      */
     public boolean isForceUpdate(){
          return !TextUtils.isEmpty(forceUpdate) && "Yes".equals(forceUpdate);
     }

     /**
      * Returns this, so calls chain: new UpdateInfo().setForceUpdate("Yes").setVersionCode(2)
      * leaves isForceUpdate() true and versionCode 2.
      */
     public UpdateInfo setForceUpdate(String forceUpdate) {
          this.forceUpdate = forceUpdate;
          return this;
     }

     public UpdateInfo setUpdateTitle(String updateTitle) {
          this.updateTitle = updateTitle;
          return this;
     }



     public UpdateInfo setVersionCode(int versionCode) {
          this.versionCode = versionCode;
          return this;
     }

     public UpdateInfo setMd5(String md5) {
          this.md5 = md5;
          return this;
     }

     public UpdateInfo setNewVersion(String newVersion) {
          this.newVersion = newVersion;
          return this;
     }

     public UpdateInfo setUpdateContent(String updateContent) {
          this.updateContent = updateContent;
          return this;
     }

     public UpdateInfo setDownloadUrl(String downloadUrl) {
          this.downloadUrl = downloadUrl;
          return this;
     }

     public UpdateInfo setSilentUpdate(boolean value) {
          silentUpdate = value;
          return this;
     }


     public String getUpdateContent() {
          return updateContent;
     }

     public String getUpdateTip() {
          return updateTip;
     }

     public a_2 getUpdateDialog() {
          return updateDialog;
     }

     public void setUpdateDialog(a_2 dialog) {
          updateDialog = dialog;
     }

     public void setNotify(boolean notify) {
     }

     public void setIgnoreVersion(boolean ignoreVersion) {
     }

     public UpdateInfo setUpdateTip(String updateTip) {
          this.updateTip = updateTip;
          return this;
     }


     public UpdateInfo setFileSize(int fileSize) {
          this.fileSize = fileSize;
          return this;
     }

     public String getReleaseTime() {
          return releaseTime;
     }

     public String getNewVersion() {
          return newVersion;
     }

     public int getVersionCode() {
          return versionCode;
     }

     public String getUpdateTitle() {
          return updateTitle;
     }


     /**
      * Returns void, unlike the chained setters, so it ends a chain rather than joining one;
      * setSupportBackgroundUpdate, setOnlyWifi and setUpdateDialog behave the same way.
      */
     public void setApkFileName(String apkFileName) {
          this.apkFileName = apkFileName;
     }

     public String getApkFileName() {
          return apkFileName;
     }

     public String getMd5() {
          return md5;
     }

     public String getDownloadUrl() {
          return downloadUrl;
     }

     public int getFileSize() {
          return fileSize;
     }

     public boolean isSilentUpdate() {
          return silentUpdate;
     }

     public boolean isSupportBackgroundUpdate() {
          return supportBackgroundUpdate;
     }

     public void setSupportBackgroundUpdate(boolean supportBackgroundUpdate) {
          this.supportBackgroundUpdate = supportBackgroundUpdate;
     }

     public boolean isOnlyWifi() {
          return onlyWifi;
     }

     public void setOnlyWifi(boolean onlyWifi) {
          this.onlyWifi = onlyWifi;
     }

     public UpdateInfo withPlaceholder(String placeholder) {
         
          return this;
     }


     
}
