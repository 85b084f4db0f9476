/*
 * Runs a registration form in two modes: phone number with an SMS code, or account name with an
 * image code, each needing the password typed twice. Text watchers set in initData recompute
 * per-field flags and then call updateSubmitEnabled, which enables the register button only when
 * one mode's pair of fields is valid and the passwords match. The register button picks the
 * request from whichever layout is visible. Any result with errorCode 2000 and a body goes through
 * onRegisterResult, which stores the user in UserPrefs, posts a LoginEntity on EventBus and
 * finishes the activity. Sending an SMS code starts a 61-second countdown on the get-code button,
 * which phone validation and area-code changes can cancel.
 */
package com.soldeza.ag.login.fragment

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.gson.Gson
import com.soldeza.ag.R
import com.garbenor.rwxchina.basiclib.base.BaseActivity
import com.garbenor.rwxchina.basiclib.base.BaseFragment
import com.garbenor.rwxchina.basiclib.entity.LoginEntity
import com.garbenor.rwxchina.basiclib.entity.UserEntity

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import unnamed.AreaCodeDialog
import unnamed.ApiManager
import unnamed.ApiUrls
import unnamed.CornerType
import unnamed.DisplayUtils
import unnamed.FastClickHelper
import unnamed.HttpCallback
import unnamed.HttpResponse
import unnamed.ImageLoader2
import unnamed.LoginModeListener
import unnamed.PhoneUtils
import unnamed.ToastUtils
import unnamed.UserPrefs
import unnamed.ViewAnimations

/**
 * Views are bound in initView and all listeners are attached in initData, so initData relies on
 * initView having run first; listeners on a view that was not found are skipped by the safe calls.
 */
class RegisterFragment : BaseFragment() {

    var qrCodeText: TextView? = null
    private var phoneTip: TextView? = null
    var accountTip: TextView? = null
    var pwdTip: TextView? = null
    var pwdTipAgain: TextView? = null
    var phoneParentLayout: LinearLayout? = null
    private var phoneLayout: LinearLayout? = null
    var areaCodeView: AppCompatTextView? = null
    private var phoneInput: EditText? = null
    var codeLayout: LinearLayout? = null
    var verifyCodeInput: EditText? = null
    var getCodeButton: TextView? = null
    var passwordInput: EditText? = null
    var passwordAgainInput: EditText? = null
    var customizeLayout: LinearLayout? = null
    var accountInput: EditText? = null
    var qrCodeLayout: LinearLayout? = null
    private var qrCodeInput: EditText? = null
    var qrCodeImage: ImageView? = null
    private var registerButton: TextView? = null
    var customizeImage: ImageView? = null
    var phoneImage: ImageView? = null
    /**
     * The five flags below are written only by the text watchers and validatePhone, and read
     * together by updateSubmitEnabled; they are never reset directly, only recomputed when a
     * watcher fires, including on the empty text set by clearInputs.
     */
    private var phoneValid = false
    private var qrCodeFilled = false
    private var accountValid = false
    private var verifyCodeFilled = false
    private var passwordMatched = false
    private var areaCodeDialog: AreaCodeDialog? = null
    /**
     * Kept so stopCountDown can cancel a running countdown; the reference is not cleared after
     * cancel, so later stopCountDown calls still reset the button text.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Receives the localized title of the new mode each time the user switches between phone and
     * account registration.
     */
    var mListener: LoginModeListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_register
    }

    /**
     * Clicks are wired with lambdas in initData instead of through this callback.
     */
    override fun onViewClick(v: View?) {}
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        qrCodeText = rootView?.findViewById(R.id.tv_fragment_register_get_qr_code)
        phoneTip = rootView?.findViewById(R.id.tv_fragment_register_phone_tip_format)
        accountTip = rootView?.findViewById(R.id.tv_fragment_register_account_tip_format)
        pwdTip = rootView?.findViewById(R.id.tv_fragment_register_pwd_tip_format)
        pwdTipAgain = rootView?.findViewById(R.id.tv_fragment_register_pwd_tip_format_again)
        phoneParentLayout = rootView?.findViewById(R.id.fragment_layout_register_phone_parent)
        phoneLayout = rootView?.findViewById(R.id.fragment_layout_register_phone)
        areaCodeView = rootView?.findViewById(R.id.tv_fragment_register_areaCode)
        phoneInput = rootView?.findViewById(R.id.et_fragment_register_phone)
        codeLayout = rootView?.findViewById(R.id.fragment_layout_register_code)
        verifyCodeInput = rootView?.findViewById(R.id.et_fragment_register_verifity_code)
        getCodeButton = rootView?.findViewById(R.id.tv_fragment_register_getcode)
        passwordInput = rootView?.findViewById(R.id.et_fragment_register_pwd)
        passwordAgainInput = rootView?.findViewById(R.id.et_fragment_register_pwd_again)
        customizeLayout = rootView?.findViewById(R.id.fragment_layout_register_customize_parent)
        accountInput = rootView?.findViewById(R.id.et_fragment_register_account)
        qrCodeLayout = rootView?.findViewById(R.id.fragment_layout_register_qr_code)
        qrCodeInput = rootView?.findViewById(R.id.et_fragment_register_qr_code)
        qrCodeImage = rootView?.findViewById(R.id.iv_fragment_register_get_qr_code)
        registerButton = rootView?.findViewById(R.id.tv_fragment_register_btn)
        customizeImage = rootView?.findViewById(R.id.iv_fragment_register_customize)
        phoneImage = rootView?.findViewById(R.id.iv_fragment_register_phone)

    }

    override fun getPreparedView(): View? {
        return null
    }

    /**
     * Listeners are attached in initData rather than here.
     */
    override fun initListeners() {}
    override fun initData() {

        // Both the prompt text and the code image request a new image code; after a successful
        // fetch the image replaces the text, so tapping the image refreshes it.
        qrCodeText?.setOnClickListener {
            fetchQrCode()
        }
        qrCodeImage?.setOnClickListener {
            fetchQrCode()
        }
        registerButton?.setOnClickListener {
            // Taps that FastClickHelper reports as too quick are ignored. The mode is read from
            // the phone layout's visibility, so a missing phone layout falls through to account
            // registration.
            if (!FastClickHelper.getInstance().isFastClick) {
                if (phoneParentLayout != null && phoneParentLayout?.visibility == View.VISIBLE) {
                    //手机号注册
                    submitPhoneRegister()
                } else {
                    //账号注册
                    submitAccountRegister()
                }
            }
        }
        // Shows the account form and swaps the mode icons so only the icon for the other mode is
        // visible; clearing every field makes the watchers recompute all flags, so nothing typed
        // in the old mode can enable the button.
        customizeImage?.setOnClickListener {
            customizeLayout?.visibility = View.VISIBLE
            phoneParentLayout?.visibility = View.GONE
            customizeImage?.visibility = View.GONE
            phoneImage?.visibility = View.VISIBLE
            clearInputs()

            mListener?.onModeChanged(getString(R.string.register_account))

        }
        phoneImage?.setOnClickListener {
            // Mirror image of the account switch: shows the phone form and notifies the listener
            // with the phone-mode title.
            customizeLayout?.visibility = View.GONE
            phoneParentLayout?.visibility = View.VISIBLE
            customizeImage?.visibility = View.VISIBLE
            phoneImage?.visibility = View.GONE
            clearInputs()

            mListener?.onModeChanged(getString(R.string.register_phone))

        }
        getCodeButton?.setOnClickListener {
            if (!FastClickHelper.getInstance().isFastClick) {
                sendPhoneCode()
            }
        }
        areaCodeView?.setOnClickListener {
            if (!FastClickHelper.getInstance().isFastClick) {
                showAreaCodePicker()
            }
        }
        //对手机号注册进行验证
        phoneInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Every edit re-runs the full phone check, which also depends on the selected area
            // code.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                validatePhone()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        verifyCodeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The SMS code is only checked for being non-empty; its length and content are
                // left to the server.
                verifyCodeFilled = !TextUtils.isEmpty(s)
                codeLayout?.isActivated = verifyCodeFilled
                updateSubmitEnabled()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        accountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Valid accounts have 6 to 16 characters inclusive, so 5 characters show the tip
                // and 16 pass while 17 fail. On an invalid account any fetched code image is
                // hidden and the request text shown again.
                if (TextUtils.isEmpty(s) || s!!.length < 6 || s.length > 16) {
                    accountTip?.visibility = View.VISIBLE
                    accountTip?.text = getString(R.string.fragment_login_account_specification)
                    qrCodeText?.visibility = View.VISIBLE
                    qrCodeImage?.visibility = View.GONE
                } else {
                    accountTip?.visibility = View.INVISIBLE
                }
                accountValid = (!TextUtils.isEmpty(s)
                        && s!!.length >= 6
                        && s.length <= 16)
                accountInput?.isActivated = accountValid
                // The request text is enabled only for a valid account, because the account text
                // is sent as the mark when fetching the image code.
                qrCodeText?.isEnabled = accountValid
                updateSubmitEnabled()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        qrCodeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                qrCodeFilled = !TextUtils.isEmpty(s)
                qrCodeLayout?.isActivated = qrCodeFilled
                updateSubmitEnabled()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //判断两次密码输入一致
                passwordMatched = false
                val passwordAgain = passwordAgainInput?.text.toString()
                var isLeft =
                    (!TextUtils.isEmpty(s)
                            && s!!.length >= 6
                            && s.length <= 18)
                if (!TextUtils.isEmpty(s)) {
                    if (isLeft) {
                        pwdTip?.visibility = View.INVISIBLE
                    }
                    if (isLeft && !TextUtils.isEmpty(passwordAgain) &&
                        passwordAgain == s.toString()
                    ) {
                        pwdTipAgain?.visibility = View.INVISIBLE
                        pwdTip?.visibility = View.INVISIBLE
                        passwordMatched = true
                    }
                    if (isLeft && !TextUtils.isEmpty(passwordAgain) &&
                        passwordAgain != s.toString()
                    ) {
                        pwdTip?.visibility = View.VISIBLE
                        pwdTip?.text = getString(R.string.password_specification_again)
                    }
                } else {
                    // An empty field shows the length rule; a non-empty value outside 6 to 18
                    // characters leaves the tip as it was.
                    pwdTip?.visibility = View.VISIBLE
                    pwdTip?.text = getString(R.string.password_specification)
                }
                passwordInput?.isActivated = isLeft
                updateSubmitEnabled()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        passwordAgainInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //判断两次密码输入一致
                passwordMatched = false
                val password = passwordInput?.text.toString()
                var isLeft =
                    (!TextUtils.isEmpty(s)
                            && s!!.length >= 6
                            && s.length <= 18)
                if (!TextUtils.isEmpty(s)) {
                    if (isLeft) {
                        pwdTipAgain?.visibility = View.INVISIBLE
                    }
                    if (isLeft && !TextUtils.isEmpty(password) &&
                        password == s.toString()
                    ) {
                        pwdTipAgain?.visibility = View.INVISIBLE
                        pwdTip?.visibility = View.INVISIBLE
                        passwordMatched = true
                    }
                    if (isLeft && !TextUtils.isEmpty(password) &&
                        password != s.toString()
                    ) {
                        pwdTipAgain?.visibility = View.VISIBLE
                        pwdTipAgain?.text = getString(R.string.password_specification_again)
                    }
                } else {
                    pwdTipAgain?.visibility = View.VISIBLE
                    pwdTipAgain?.text = getString(R.string.password_specification)
                }
                passwordAgainInput?.isActivated = isLeft
                updateSubmitEnabled()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Stores the listener that onModeChanged is called on when the mode icons are tapped.
     */
    fun setOnloginOrRegisterMethodChangeListener(listener: LoginModeListener) {
        this.mListener = listener
    }

    /**
     * Reads every field at call time, so onRetry resubmits whatever is currently typed. shareCode
     * comes from UserPrefs.getInvalidate, and the password is trimmed before sending.
     */
    fun submitPhoneRegister() {
        val areaCode = areaCodeView?.text.toString().trim()
        val phone = phoneInput?.text.toString().trim()
        val checkCode = verifyCodeInput?.text.toString().trim()
        val password = passwordInput?.text.toString().trim()

        val params = hashMapOf(
            "areaCode" to areaCode,
            "phone" to phone,
            "shareCode" to UserPrefs.getInvalidate(),
            "password" to password,
            "checkCode" to checkCode
        )

        ApiManager(
            activity as BaseActivity?,
            object : HttpCallback() {
                // A failed request does nothing here, so the button state is left as it was.
                override fun onFailure(response: HttpResponse?, requestType: String?) {}
                override fun onRetry(response: HttpResponse?, requestType: String?) {
                    submitPhoneRegister()

                }

                override fun onResult(
                    response: String?,
                    requestType: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    // Any result, success or error, stops the SMS countdown before the common
                    // result handling.
                    stopCountDown()
                    onRegisterResult(
                        response,
                        requestType,
                        errorCode,
                        errorMsg,
                        phone,
                        password,
                        areaCode
                    )
                }
            }
        )
            .postJsonWithLoadingText(ApiUrls.PHONE_REGISTER, params, true, false)

    }

    /**
     * Shared by both modes. Success requires errorCode 2000 and a non-empty body, which Gson
     * parses into UserEntity. The raw JSON is stored as the user info and the share key is
     * cleared. Account mode passes empty strings, so its phone and area code are stored empty.
     */
    fun onRegisterResult(
        response: String?,
        requestType: String?,
        errorCode: Int,
        errorMsg: String?,
        phone: String,
        password: String,
        areaCode: String
    ) {
        if (errorCode == 2000) {
            if (!TextUtils.isEmpty(response)) {
                val entity = Gson().fromJson(response, UserEntity::class.java)
                var token = entity.userToken
                UserPrefs.setToken(token)
                UserPrefs.setUserInfo(response!!)
                UserPrefs.setShareKey("")
                UserPrefs.setUserName(entity.nick_name)
                UserPrefs.setUid(entity.uid)
                // The VIP flag is true only for isVip values 1 and 4, while the level stores the
                // raw isVip value.
                UserPrefs.setIsVip(1 == entity.isVip || 4 == entity.isVip)
                UserPrefs.setLevel(entity.isVip)
                //记住登录密码
                UserPrefs.setPhone(phone)
                UserPrefs.setPassword(password)
                UserPrefs.setAreaCode(areaCode)
                UserPrefs.setSex(entity.sex)
                UserPrefs.setUserCity(entity.city)

                //发布登录成功信号
                val loginEntity = LoginEntity(true)
                // The login event is posted before the toast and before the hosting activity is
                // finished.
                EventBus.getDefault().post(loginEntity)
                showLongToast(getString(R.string.login_success))
                activity?.finish()
            } else {
                // Both failure branches show the server message and re-enable the register button.
                showLongToast(errorMsg)
                registerButton?.setEnabled(true)
            }
        } else {
            showLongToast(errorMsg)
            registerButton?.setEnabled(true)
        }
    }

    /**
     * 显示区域选择弹框
     */
    fun showAreaCodePicker() {
        // The dialog is built once and reused, so its selection listener is registered only once.
        if (areaCodeDialog == null) {
            areaCodeDialog = AreaCodeDialog(requireContext())
            areaCodeDialog?.setOnAreaCodeClickListener(object : AreaCodeDialog.OnAreaCodeClickListener {
                override fun onAreaCodeSelected(string: String, area: String) {
                    // A new area code changes the phone rules, so the number is validated again.
                    // Any countdown is then stopped, and the label is set back to the
                    // first-request text, overriding the text stopCountDown sets.
                    areaCodeView?.text = string
                    validatePhone()
                    //如果倒计时正在进行则重新获取
                    stopCountDown()
                    getCodeButton?.text = getString(R.string.fragment_login_get_code)
                }
            })
        }
        // Hides the soft keyboard using the window token of the currently focused view before the
        // popup opens.
        val `in` = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val binder: IBinder? = activity?.currentFocus?.windowToken?.let { it }
        `in`.hideSoftInputFromWindow(binder, 0)
        // Opens at the bottom at half the screen height, fading in and out over 300 ms.
        areaCodeDialog?.setPopupGravity(Gravity.BOTTOM)
            ?.setShowAnimation(ViewAnimations.alphaAnimation(0.0f, 1.0f, 300))
            ?.setDismissAnimation(ViewAnimations.alphaAnimation(1.0f, 0.0f, 300))
            ?.setPopupHeight(DisplayUtils.getScreenHeight(context) / 2)
            ?.showPopupWindow()
    }

    /**
     * 倒计时
     */
    private fun startCountDown() {
        // Runs 61 000 ms with a tick every 1 000 ms. Integer division truncates, so 60 999 ms left
        // shows 60 before the suffix. Ticks and the finish are skipped when isFragmentAlive is
        // false.
        countDownTimer =
            object : CountDownTimer(61000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    if (isFragmentAlive()) {
                        getCodeButton?.text =
                            "${((millisUntilFinished / 1000))}${getString(R.string.registeractivity_reacquire_time_later)}"
                    }
                }

                override fun onFinish() {
                    if (isFragmentAlive()) {
                        // When the countdown ends the button shows the re-request text and becomes
                        // clickable again.
                        getCodeButton?.text = getString(R.string.registeractivity_reacquire)
                        getCodeButton?.isEnabled = true
                    }
                }
            }
        countDownTimer?.start()
    }

    private fun updateSubmitEnabled() {
        // True when the phone mode has a valid number and a non-empty SMS code, or the account
        // mode has a valid account and a non-empty image code, and in both cases the passwords
        // match. For example, a valid phone and code with mismatched passwords still leaves the
        // button disabled.
        val canceledRegister = ((phoneValid
                && verifyCodeFilled) || (accountValid && qrCodeFilled)) && passwordMatched

        registerButton?.setEnabled(canceledRegister)
    }

    /**
     * Unlike phone registration, the result does not touch the countdown, and empty phone and area
     * code are passed on to onRegisterResult.
     */
    fun submitAccountRegister() {
        val account = accountInput?.text.toString().trim()
        val checkCode = qrCodeInput?.text.toString().trim()
        val password = passwordInput?.text.toString().trim()

        val params = hashMapOf(
            "account" to account,
            "password" to password,
            "shareCode" to UserPrefs.getInvalidate(),
            "checkCode" to checkCode
        )
        ApiManager(
            activity as BaseActivity?,
            object : HttpCallback() {
                override fun onFailure(response: HttpResponse?, requestType: String?) {

                }

                override fun onRetry(response: HttpResponse?, requestType: String?) {
                    submitAccountRegister()
                }

                override fun onResult(
                    response: String?,
                    requestType: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    onRegisterResult(
                        response,
                        requestType,
                        errorCode,
                        errorMsg,
                        "",
                        password,
                        ""
                    )
                }
            }
        )
            .postJsonWithLoadingText(ApiUrls.ACCOUNT_REGISTER, params, true, false)
    }

    /**
     * 中止倒计时
     */
    private fun stopCountDown() {
        // Does nothing until a countdown has been started at least once.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            // A stopped countdown frees the button for a new code (for a valid number).
            getCodeButton?.text = getString(R.string.registeractivity_reacquire)
            getCodeButton?.isEnabled = phoneValid
        }
    }

    /**
     * Throws if the phone input or area-code view was not bound. With "+86", an empty number is
     * invalid with no tip, fewer than 11 characters shows the length tip, and 11 or more are
     * checked by PhoneUtils.isMobileNumber. Other area codes accept any trimmed number of at least
     * 6 characters, e.g. "12345" fails and "123456" passes.
     */
    private fun validatePhone() {
        val phoneText: String = phoneInput!!.text.toString()
        val phone = phoneText.trim()
        val areaCode = areaCodeView!!.getText().toString().trim { it <= ' ' }
        if ("+86" == areaCode) {
            if (phone.isNotEmpty()) {
                if (phone.length < 11) {
                    phoneValid = false
                    phoneTip?.visibility = View.VISIBLE
                    phoneTip?.text = getString(R.string.phone_number_length)
                } else {
                    phoneValid = PhoneUtils.isMobileNumber(phone)
                    if (!phoneValid) {
                        phoneTip?.visibility = View.VISIBLE
                        phoneTip?.text = getString(R.string.please_input_correct_phone_number)
                    } else {
                        phoneTip?.visibility = View.INVISIBLE
                    }
                }
            } else {
                phoneValid = false
                phoneTip?.visibility = View.INVISIBLE
            }
        } else {
            phoneTip?.visibility = View.INVISIBLE
            phoneValid = !TextUtils.isEmpty(phone) && phone.length >= 6
        }
        // The get-code button is enabled only for a valid number; every edit that yields a valid
        // number also cancels a running countdown and restores the first-request label.
        getCodeButton?.isEnabled = phoneValid
        if (phoneValid) {
            stopCountDown()
            getCodeButton?.text = getString(R.string.fragment_login_get_code)
        }
        phoneLayout?.isActivated = phoneValid
        updateSubmitEnabled()
    }

    /**
     * 获取手机验证码
     */
    fun sendPhoneCode() {
        // Sends the area code and number as typed at call time; a retry re-reads both.
        val areaCode = areaCodeView?.text.toString().trim()
        val phone = phoneInput?.text.toString().trim()
        val params = hashMapOf(
            "areaCode" to areaCode,
            "phone" to phone
        )
        ApiManager(
            activity as BaseActivity?,
            object : HttpCallback() {
                override fun onFailure(response: HttpResponse?, requestType: String?) {}
                override fun onRetry(response: HttpResponse?, requestType: String?) {
                    sendPhoneCode()
                }

                override fun onResult(
                    response: String?,
                    requestType: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    // The server message is shown for every result. Only errorCode 2000 moves
                    // focus to the code field, starts the countdown and disables the button until
                    // the countdown finishes.
                    ToastUtils.showToast(errorMsg!!)
                    if (errorCode == 2000) {
                        verifyCodeInput?.requestFocus()
                        startCountDown()
                        getCodeButton?.isEnabled = false
                    }
                }
            }
        )
            .postJsonWithLoadingText(ApiUrls.SEND_CODE, params, true, false)
    }

    companion object {
        @JvmStatic
        fun newInstance(): RegisterFragment {
            return RegisterFragment()
        }
    }

    /**
     * Setting empty text fires each field's watcher, so tips, activation states and the five flags
     * are recomputed. The image code is then hidden behind its request text.
     */
    fun clearInputs() {
        phoneInput?.setText("")
        verifyCodeInput?.setText("")
        accountInput?.setText("")
        qrCodeInput?.setText("")
        passwordInput?.setText("")
        passwordAgainInput?.setText("")
        qrCodeText?.visibility = View.VISIBLE
        qrCodeImage?.visibility = View.GONE
    }

    //请求二维码
    fun fetchQrCode() {
        val params =
            hashMapOf("mark" to accountInput?.text.toString().trim())

        ApiManager(
            activity as BaseActivity?,
            object : HttpCallback() {
                override fun onFailure(response: HttpResponse?, requestType: String?) {}
                override fun onRetry(response: HttpResponse?, requestType: String?) {
                    fetchQrCode()
                }

                override fun onResult(
                    response: String?,
                    requestType: String?,
                    errorCode: Int,
                    errorMsg: String?
                ) {
                    if (errorCode == 2000) {
                        val jo = JSONObject(response)
                        val image = jo.optString("image")
                        val expire = jo.optInt("expire")
                        qrCodeText?.visibility = View.GONE
                        qrCodeImage?.visibility = View.VISIBLE
                        ImageLoader2.loadStringWithTransform(
                            context,
                            image,
                            qrCodeImage,
                            90,
                            CornerType.Corners.RIGHT
                        )
                    } else {
                        qrCodeText?.visibility = View.VISIBLE
                        qrCodeImage?.visibility = View.GONE
                        ToastUtils.showToast(errorMsg!!)
                    }
                }
            }
        )
            .postJsonWithLoadingText(ApiUrls.QR_CODE, params, true, false)
    }
}
