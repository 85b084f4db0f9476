/*
 * Runs a camera QR scan and hands the decoded text back to the caller as an activity result. The
 * scanner's camera follows the activity lifecycle: it starts with spotting in onStart, stops in
 * onStop and is released in onDestroy. A successful scan vibrates, returns RESULT_OK with the text
 * under "resultInfo" and closes. The back view closes without setting a result.
 */
package com.soldeza.ag.login.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import androidx.appcompat.widget.Toolbar
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.jaeger.library.StatusBarUtil
import com.soldeza.ag.R
import com.garbenor.rwxchina.basiclib.base.BaseActivity
import unnamed.DisplayUtils

class ScanQrCodeActrivity:BaseActivity() {

    var scanView: ZXingView? = null
    var ivBack: View? = null

    override fun widgetClick(v: View?) {
    }

    override fun initContext(context: Context?) {

    }

    override fun getCustomView(): View? {
        return null
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        var mViewStateBar = findViewById<View>(R.id.stateBarView)!!
        StatusBarUtil.setTransparentForImageView(this,null);
        StatusBarUtil.setLightMode(this);

        // Size the placeholder view to the status bar height
        val layoutParams = mViewStateBar.layoutParams
        layoutParams.height = DisplayUtils.getStatusBarHeight(this)
        // Assigning the params back requests a new layout, so the new height takes effect.
        mViewStateBar.layoutParams = layoutParams

        scanView = findViewById<ZXingView>(R.id.scan_qr_code_view)

        ivBack = findViewById<View>(R.id.iv_login_register_activity_back)
    }

    override fun initData() {
        scanView?.setDelegate(object : QRCodeView.Delegate{
            override fun onScanQRCodeOpenCameraError() {
            }

            override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
            }

            override fun onScanQRCodeSuccess(msg: String?) {
                var vib = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // Vibrates for 200 milliseconds as feedback that a code was read.
                vib.vibrate(200)
                var intent = Intent();
                intent.putExtra("resultInfo",msg);
                setResult(RESULT_OK,intent);
                finish()
            }
        })


        // Finishing without setResult gives the caller RESULT_CANCELED and no data.
        ivBack?.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        scanView?.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Spotting starts only after the camera is started. onStop stops the camera so it is not
        // held while the activity is not visible.
        scanView?.startCamera()
        scanView?.startSpotAndShowRect()
    }

    override fun onStop() {
        scanView?.stopCamera()
        super.onStop()
    }


    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_scan_qr_code
    }

    override fun handleArguments(e: Bundle?) {

    }

}
