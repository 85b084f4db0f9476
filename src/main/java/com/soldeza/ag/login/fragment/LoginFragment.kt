/*
 * Login screen offering three modes: phone number plus password, account name plus password, and
 * QR code, where the code comes from a scanner screen or is decoded from a picked image. The mode
 * icons swap which layouts are visible, clear the inputs through resetInputs and report the new
 * mode label to mListener. Text watchers keep phoneValid, accountValid and passwordValid current,
 * and updateLoginButtonState combines them to enable the login button. All three login requests
 * end in handleLoginResult, which stores the returned user data, posts a LoginEntity event and
 * closes the host activity. The listener and data setup both use the views found in initView, so
 * that lookup has to happen first.
 */
package com.soldeza.ag.login.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.google.gson.Gson
import com.soldeza.ag.R
import com.soldeza.ag.aboutme.activity.SetPwdActivity
import com.soldeza.ag.advert.AdvertJumpUtils
import com.soldeza.ag.login.activity.ScanQrCodeActrivity
import com.garbenor.rwxchina.basiclib.base.BaseActivity
import com.garbenor.rwxchina.basiclib.base.BaseFragment
import com.garbenor.rwxchina.basiclib.entity.LoginEntity
import com.garbenor.rwxchina.basiclib.entity.UserEntity

import java.io.ByteArrayOutputStream
import java.io.PrintStream

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import unnamed.ApiManager
import unnamed.ApiPreferences
import unnamed.ApiUrls
import unnamed.AreaCodeDialog
import unnamed.FastClickHelper
import unnamed.HttpCallback
import unnamed.HttpResponse
import unnamed.ImageUtils
import unnamed.LoginModeListener
import unnamed.PermissionCallback
import unnamed.PermissionRequester
import unnamed.PhoneUtils
import unnamed.PhotoPopup
import unnamed.DisplayUtils
import unnamed.ViewAnimations

class LoginFragment : BaseFragment() {

    //账号登录
    var customizeIcon: ImageView? = null
    var customizeLayout: LinearLayout? = null

    private var errorView: TextView? = null
    var qrLoginLayout: LinearLayout? = null
    private var qrLoginButton: View? = null
    var pwdLoginLayout: LinearLayout? = null
    private var loginButton: TextView? = null

    //密码
    var passwordInput: EditText? = null
    var passwordTip: TextView? = null

    var areaCodeView: AppCompatTextView? = null

    var phoneInput: EditText? = null

    var accountInput: EditText? = null
    var accountTip: TextView? = null
    var scanIcon: ImageView? = null
    private var loginParent: LinearLayout? = null
    private var forgetPwdButton: TextView? = null
    var phoneParentLayout: LinearLayout? = null
    private var phoneTip: TextView? = null
    private var photoPopup: PhotoPopup? = null
    /**
     * Request code for the scanner screen. The gallery picker uses the literal 200, so the two
     * values must stay different or onActivityResult would send results down the wrong branch.
     */
    var requestCode: Int = 201

    var phoneIcon: ImageView? = null

    private var areaCodeDialog: AreaCodeDialog? = null

    /**
     * The three validity flags are written only by the text watchers. Clearing a field with
     * setText fires its watcher, so resetInputs also recomputes them.
     */
    private var phoneValid = false

    private var accountValid = false
    private var passwordValid = false
    /**
     * Set through setOnloginOrRegisterMethodChangeListener. It receives the localized label of the
     * mode that was just selected.
     */
    var mListener: LoginModeListener? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        loginParent = view?.findViewById(R.id.layout_login_parent)
        pwdLoginLayout = view?.findViewById(R.id.layout_fragment_login_pwd_Btn)
        qrLoginLayout = view?.findViewById(R.id.btn_fragment_login_qr_btn)
        qrLoginButton = view?.findViewById(R.id.tv_fragment_login_qr_btn)
        errorView = view?.findViewById(R.id.tv_fragment_login_error)
        passwordTip = view?.findViewById(R.id.tv_fragment_login_password_tip_format)
        accountTip = view?.findViewById(R.id.tv_fragment_login_account_tip_format)
        phoneTip = view?.findViewById(R.id.tv_login_tip_format)
        phoneParentLayout = view?.findViewById(R.id.fragment_layout_login_phone_parent)
        val mPhoneLayout: LinearLayout? = view?.findViewById(R.id.fragment_layout_login_phone)
        areaCodeView = view?.findViewById(R.id.tv_fragment_login_areaCode)
        phoneInput = view?.findViewById(R.id.login_phone)
        customizeLayout = view?.findViewById(R.id.fragment_layout_login_customize_parent)
        accountInput = view?.findViewById(R.id.et_fragment_login_account)
        passwordInput = view?.findViewById(R.id.et_fragment_login_pwd)
        loginButton = view?.findViewById(R.id.login_login)
        forgetPwdButton = view?.findViewById(R.id.login_forgetPwd)
        customizeIcon = view?.findViewById(R.id.iv_fragment_login_customize)
        phoneIcon = view?.findViewById(R.id.iv_fragment_login_phone)
        scanIcon = view?.findViewById(R.id.iv_fragment_login_scane_code)

    }

    override fun initListeners() {
        // The colour and click spans both run from one character after the first full-width
        // question mark to the end of the text. For "Problem？Contact us", only "Contact us" is
        // styled. If that mark is missing, indexOf returns -1, so the start is 0 and the whole
        // text is styled.
        val content = getString(R.string.fragment_login_error)
        val spannable = SpannableStringBuilder(content)
        spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.color_FA6400)), content.indexOf("？") + 1, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Opens the cached customer service URL when there is one. Otherwise it asks the server
        // for it, and loadCustomerService both opens and caches the result.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                var url = ApiPreferences.getCustomerUrl()
                if (!TextUtils.isEmpty(url)) {
                    AdvertJumpUtils.jumpInsideH5(activity, url, false)
                } else {
                    loadCustomerService()
                }
            }

            // Turns off the default link underline, so the link is marked only by the colour span.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, content.indexOf("？") + 1, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        errorView?.text = spannable
        // Without LinkMovementMethod, a TextView does not send taps to its ClickableSpan.
        errorView?.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initData() {
        // Tapping the empty background closes the soft keyboard.
        loginParent?.setOnClickListener { view ->
            hideKeyboard()
        }

        // The mode is read from the phone layout's visibility. When it is visible the phone login
        // runs; otherwise, including the account mode, the account login runs.
        loginButton?.setOnClickListener { view ->
            if (phoneParentLayout?.visibility == View.VISIBLE) {  // 登录方式 手机号|邮箱
                loginByPhonePassword()
            } else {
                loginByAccount()
            }
        }
        errorView?.setOnClickListener { view ->
        }
        // The navigation is skipped whenever FastClickHelper reports a fast click. SetPwdActivity
        // gets type "forget".
        forgetPwdButton?.setOnClickListener { view ->
            if (!FastClickHelper.getInstance().isFastClick()) {
                var bundle = Bundle()
                bundle.putString("type", "forget")
                navigateToWithBundle(SetPwdActivity::class.java, bundle)
            }
        }
        // Switches to account mode: shows the custom account layout and hides the phone layout.
        // The phone and scan icons are offered as the other choices.
        customizeIcon?.setOnClickListener { view ->
            customizeLayout?.visibility = View.VISIBLE
            phoneParentLayout?.visibility = View.GONE
            phoneIcon?.visibility = View.VISIBLE
            customizeIcon?.visibility = View.GONE
            scanIcon?.visibility = View.VISIBLE
            resetInputs()
            if (mListener != null) {
                mListener?.onModeChanged(getString(R.string.login_account))
            }
        }
        // Switches to phone mode, which mirrors the account switch above.
        phoneIcon?.setOnClickListener { view ->
            customizeLayout?.visibility = LinearLayout.GONE
            phoneParentLayout?.visibility = LinearLayout.VISIBLE
            phoneIcon?.visibility = View.GONE
            customizeIcon?.visibility = View.VISIBLE
            scanIcon?.visibility = View.VISIBLE
            resetInputs()
            if (mListener != null) {
                mListener?.onModeChanged(getString(R.string.login_phone))
            }
        }

        // Phone mode is selected at startup by running its click handler. That handler resets the
        // inputs and notifies mListener, but only a listener set before this runs is told.
        phoneIcon?.performClick()
        // Switches to QR mode. resetInputs shows the password layout, so the lines after it must
        // hide it again and show the QR layout instead.
        scanIcon?.setOnClickListener { view ->
            hideKeyboard()
            resetInputs()
            phoneIcon?.visibility = View.VISIBLE
            customizeIcon?.visibility = View.VISIBLE
            pwdLoginLayout?.visibility = View.GONE
            scanIcon?.visibility = View.GONE
            qrLoginLayout?.visibility = View.VISIBLE
            if (mListener != null) {
                mListener?.onModeChanged(getString(R.string.login_qr_code))
            }

        }
        // The whole QR layout and its button open the same photo or scan popup.
        qrLoginLayout?.setOnClickListener { view ->
            showPhotoPopup()
        }
        qrLoginButton?.setOnClickListener { view ->
            showPhotoPopup()
        }

        /**
         * 手机号输入登录
         */
        areaCodeView?.setOnClickListener { view ->
            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (imm != null) {
                imm.hideSoftInputFromWindow(phoneInput?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }

            showAreaCodePicker()
        }
        // Each change to the phone text re-runs validatePhone, which also refreshes the button
        // state.
        phoneInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, aft: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, bef: Int, count: Int) {
                validatePhone()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        accountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, aft: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, bef: Int, count: Int) {
                val empty = TextUtils.isEmpty(s)
                val length = s?.length ?: 0
                // Accepts 6 to 16 characters inclusive. A 5-character account shows the tip, and 6
                // hides it.
                if (empty || length !in 6..16) {
                    accountTip?.setVisibility(View.VISIBLE)
                    accountTip?.setText(getString(R.string.fragment_login_account_specification))
                } else {
                    accountTip?.setVisibility(View.INVISIBLE)
                }
                accountValid = !empty && length in 6..16
                accountInput?.isActivated = accountValid
                updateLoginButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, aft: Int) {}
            // Same pattern as the account watcher, but with a range of 6 to 18 characters. A
            // 19-character password is rejected.
            override fun onTextChanged(s: CharSequence?, start: Int, bef: Int, count: Int) {
                val empty = TextUtils.isEmpty(s)
                val length = s?.length ?: 0
                passwordValid = !empty && length in 6..18
                if (passwordValid) {
                    passwordTip?.setVisibility(View.INVISIBLE)
                } else {
                    passwordTip?.setVisibility(View.VISIBLE)
                    passwordTip?.setText(getString(R.string.password_specification))
                }
                passwordInput?.isActivated = passwordValid
                updateLoginButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

    }

    override fun getPreparedView(): View? {
        return null
    }

    override fun onViewClick(view: View?) {

    }

    /**
     * The number is trimmed for checking, but the login request later sends the untrimmed text.
     * The non-null assertions need initView to have found both views.
     */
    private fun validatePhone() {
        val phone = phoneInput!!.text.toString().trim()
        val areaCode = areaCodeView!!.text.toString().trim { it <= ' ' }
        // For any area code other than +86, six or more characters is enough and no tip is shown.
        // For example, "12345" is invalid and "123456" is valid.
        if (!"+86".equals(areaCode)) {  //非中国手机号
            phoneTip?.visibility = View.INVISIBLE
            phoneValid = !TextUtils.isEmpty(phone) && phone.length >= 6
        } else {  //中国手机号
            // For +86, PhoneUtils decides validity, and the tip says why a number fails. For
            // example, "1380013" (7 digits) shows the length message. An 11-digit number that
            // fails the check shows the "correct number" message.
            phoneValid = PhoneUtils.isMobileNumber(phone)
            if (phone.isNotEmpty()) {
                if (phone.length < 11) {
                    phoneTip?.visibility = View.VISIBLE
                    phoneTip?.text = getString(R.string.phone_number_length)
                } else if (!phoneValid) {
                    phoneTip?.visibility = View.VISIBLE
                    phoneTip?.text = getString(R.string.please_input_correct_phone_number)
                } else {
                    phoneTip?.visibility = View.INVISIBLE
                }
            } else {
                phoneTip?.visibility = View.INVISIBLE
            }
        }
        // The phone layout is activated when the field is non-empty and no tip is showing.
        val hasError = !TextUtils.isEmpty(phone) && phoneTip?.visibility == View.INVISIBLE
        phoneParentLayout?.isActivated = hasError
        updateLoginButtonState()
    }

    //手机号登录
    private fun loginByPhonePassword() {
        val phone = phoneInput?.text.toString()
        val password = passwordInput?.text.toString()
        val areaCode = areaCodeView?.text.toString()
        // Sends the area code exactly as displayed, together with the raw phone and password.
        val param: MutableMap<String, String> = hashMapOf("areaCode" to areaCode, "phone" to phone, "password" to password)
        ApiManager(activity as BaseActivity?, object : HttpCallback() {
            override fun onResult(response: String?, method: String?, code: Int, msg: String?) {
                // Passes the entered phone, password and area code on, so handleLoginResult stores
                // them on success.
                handleLoginResult(response, method, code, msg, phone, password, areaCode)
            }

            override fun onFailure(httpResponse: HttpResponse?, method: String?) {

            }

            override fun onRetry(httpResponse: HttpResponse?, method: String?) {

            }
        }).postJsonWithLoadingText(ApiUrls.PHONE_LOGIN, param, true, false)
    }

    //用户名登录
    private fun loginByAccount() {
        val account = accountInput?.text.toString()
        val password = passwordInput?.text.toString()
        val param: MutableMap<String, String> = hashMapOf("account" to account, "password" to password)
        ApiManager(activity as BaseActivity?, object : HttpCallback() {
            override fun onResult(response: String?, method: String?, code: Int, msg: String?) {
                // Passes an empty phone and area code. handleLoginResult then takes the phone from
                // the server's reply and leaves the stored area code unchanged.
                handleLoginResult(response, method, code, msg, "", password, "")
            }

            override fun onFailure(httpResponse: HttpResponse?, method: String?) {
            }

            override fun onRetry(httpResponse: HttpResponse?, method: String?) {
            }
        }).postJsonWithLoadingText(ApiUrls.ACCOUNT_LOGIN, param, true, false)
    }

    /**
     * 处理登陆结果
     */
    private fun handleLoginResult(response: String?, method: String?, code: Int, msg: String?, phone: String, password: String, areaCode: String) {
        if (code == 2000) {
            if (!TextUtils.isEmpty(response)) {
                // The whole response is parsed as a UserEntity, and the raw JSON is also stored as
                // the user info.
                val userEntity: UserEntity = Gson().fromJson(response, UserEntity::class.java)
                var token = userEntity.getUserToken()
                unnamed.UserPrefs.setToken(token)
                unnamed.UserPrefs.setUserInfo(response!!)
                unnamed.UserPrefs.setShareKey("")
                var userName = userEntity.getNick_name()
                unnamed.UserPrefs.setUserName(userName)
                var uid = userEntity.getUid()
                unnamed.UserPrefs.setUid(uid)
                var vip: Int = userEntity.getIsVip()
                // VIP status is true only for levels 1 and 4, but the raw level is always stored.
                // A level of 2 gives isVip false and level 2.
                unnamed.UserPrefs.setIsVip(1 == vip || 4 == vip)
                unnamed.UserPrefs.setLevel(vip)
                // A phone number typed by the user takes precedence. Account and QR logins pass an
                // empty phone, so the number from the response is used.
                if (!TextUtils.isEmpty(phone)) {
                    unnamed.UserPrefs.setPhone(phone)
                } else {
                    var phone = userEntity.getPhone()
                    unnamed.UserPrefs.setPhone(phone)
                }
                // Password and area code are written only when non-empty. A QR or account login
                // therefore leaves the earlier stored values in place.
                if (!TextUtils.isEmpty(password)) {
                    unnamed.UserPrefs.setPassword(password)
                }
                if (!TextUtils.isEmpty(areaCode)) {
                    unnamed.UserPrefs.setAreaCode(areaCode)
                }
                var sex = userEntity.getSex()
                unnamed.UserPrefs.setSex(sex)
                var city = userEntity.getCity()
                unnamed.UserPrefs.setUserCity(city)
                // Other components are told about the login through EventBus before the toast is
                // shown and the host activity finishes.
                EventBus.getDefault().post(LoginEntity(true))
                showLongToast(getString(R.string.login_success))
                activity?.finish()
            } else {
                showLongToast(msg)
                loginButton?.isEnabled = true
            }
        } else {
            showLongToast(msg)
            loginButton?.isEnabled = true
        }
    }

    /**
     * Fetches the service configuration with an empty body. On code 2000 it stores the short video
     * switch (true only for the string "1"). If a customer URL is present, it opens that URL and
     * caches it for the next tap.
     */
    private fun loadCustomerService() {
        ApiManager(activity as BaseActivity?, object : HttpCallback() {
            override fun onResult(response: String?, method: String?, code: Int, msg: String?) {
                if (code == 2000 && !TextUtils.isEmpty(response)) {
                    val jsonObject = JSONObject(response)
                    var url = jsonObject.optString("customer_url")
                    var switch = jsonObject.optString("short_video_switch")
                    ApiPreferences.setShortVideoSwitch(TextUtils.equals("1", switch))
                    if (!TextUtils.isEmpty(url)) {
                        AdvertJumpUtils.jumpInsideH5(activity, url, false)
                        ApiPreferences.setCustomerUrl(url)
                    }
                }
            }

            override fun onFailure(httpResponse: HttpResponse?, method: String?) {
            }

            override fun onRetry(httpResponse: HttpResponse?, method: String?) {
                // A retry simply reissues the same request.
                loadCustomerService()
            }
        }).postJson(ApiUrls.CUSTOMER_SERVICE_CONFIG, HashMap<String, String>())
    }

    /**
     * The dialog is built once and reused. The chosen code is written to the area code view, and
     * the phone is revalidated because +86 uses different rules.
     */
    private fun showAreaCodePicker() {
        if (areaCodeDialog == null) {
            val context = requireContext()
            areaCodeDialog = AreaCodeDialog(context)
            areaCodeDialog?.setOnAreaCodeClickListener(object : AreaCodeDialog.OnAreaCodeClickListener {
                override fun onAreaCodeSelected(areaCode: String, areaName: String) {
                    areaCodeView?.text = areaCode
                    validatePhone()
                }
            })
        }

        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)

        // Shown at the bottom, half the screen height, fading in and out over 300 ms.
        areaCodeDialog?.setPopupGravity(Gravity.BOTTOM)
                ?.setDismissAnimation(ViewAnimations.alphaAnimation(1f, 0f, 300))
                ?.setShowAnimation(ViewAnimations.alphaAnimation(0f, 1f, 300))
                ?.setPopupHeight(DisplayUtils.getScreenHeight(context) / 2)
                ?.showPopupWindow()
    }

    /**
     * The popup is created once and reused. Its photo button passes type 1, which picks from the
     * gallery, and its scan button passes type 0, which opens the scanner.
     */
    private fun showPhotoPopup() {
        if (photoPopup == null) {
            val context = requireContext()
            photoPopup = PhotoPopup(context)
            photoPopup?.setPhotoBtn { view ->
                requestImageOrScan(1)
            }
            photoPopup?.setScaleBtn { view ->
                requestImageOrScan(0)
            }
        }

        photoPopup?.setPopupGravity(Gravity.BOTTOM)
                ?.setDismissAnimation(ViewAnimations.alphaAnimation(1f, 0f, 300))
                ?.setShowAnimation(ViewAnimations.alphaAnimation(0f, 1f, 300))
                ?.setPopupHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                ?.showPopupWindow()
    }

    /**
     * The popup is dismissed before storage and camera permissions are requested for both paths. A
     * denial only shows a toast.
     */
    private fun requestImageOrScan(type: Int) {
        photoPopup?.dismiss()
        PermissionRequester.request(activity, object : PermissionCallback {
            override fun onGranted() {
                if (type == 1) {  //相册
                    val intent1 = Intent()
                    // Asks for images from external media through a chooser. The result returns
                    // under request code 200.
                    intent1.setType("image/*")
                    intent1.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    intent1.setAction(Intent.ACTION_PICK)
                    intent1.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(Intent.createChooser(intent1, "Select picture"), 200)
                } else {
                    val intent = Intent(activity, ScanQrCodeActrivity::class.java)
                    startActivityForResult(intent, requestCode)
                }
            }

            override fun onDenied() {
                showLongToast(getString(R.string.lack_of_necessary_permissions))
            }

        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    }


    /**
     * A scan result needs RESULT_OK and the scanner request code. A missing "resultInfo" extra is
     * sent as an empty code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode && data != null) {
            var info = data.getStringExtra("resultInfo")
            loginWithQrCode(info ?: "")
        }
        // The gallery branch checks only the request code and a non-null Intent, not the result
        // code.
        if (requestCode == 200 && data != null) {
            try {
                // The image URI is looked for in three places in order: the Intent data, then a
                // "data" parcelable in the extras, then the first clip item that a multi-select
                // pick returns.
                var uri: Uri? = data.data
                if (uri == null || TextUtils.isEmpty(uri.toString())) {
                    var extras = data.extras
                    uri = extras?.getParcelable("data")
                    if (uri == null || TextUtils.isEmpty(uri.toString())) {
                        val clipData = data.clipData
                        uri = clipData?.getItemAt(0)?.uri
                    }
                }
                // The URI is turned into a file path through the media DATA column. A null URI, a
                // missing column or an empty cursor throws, and the catch below handles it.
                val proj = arrayOf(MediaStore.Images.Media.DATA)
                val activity: Activity = requireActivity()
                val cursor: Cursor = activity.managedQuery(uri, proj, null, null, null)
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                val path: String = cursor.getString(column_index)

                // Decoding runs on the io scheduler and the result comes back on the main thread.
                // An empty decode shows the "not recognized" toast; otherwise the text is used as
                // a login code.
                Observable.create<String> { sn -> sn.onNext(ImageUtils.parseQrCode(path)) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Subscriber<String>() {
                            override fun onCompleted() {
                            }

                            override fun onError(e: Throwable?) {
                                showLongToast(getString(R.string.login_qr_code_not_recognized))
                            }

                            override fun onNext(t: String?) {
                                if (TextUtils.isEmpty(t)) {
                                    showLongToast(getString(R.string.login_qr_code_not_recognized))
                                } else {
                                    loginWithQrCode(t!!)
                                }
                            }
                        })
            } catch (e: Exception) {
                // The stack trace is written into a local buffer. The user sees the same "not
                // recognized" toast as for a failed decode.
                val stringBuilder = ByteArrayOutputStream()
                val ps = PrintStream(stringBuilder)
                e.printStackTrace(ps)
                showLongToast(getString(R.string.login_qr_code_not_recognized))
            }
        }
    }

    private fun loginWithQrCode(code: String) {
        // The request sends the decoded text as qrcodeInfo with type "1".
        val param: MutableMap<String, String> = HashMap<String, String>()
        param["qrcodeInfo"] = code
        param["type"] = "1"
        ApiManager(activity as BaseActivity?, object : HttpCallback() {
            override fun onResult(result: String?, method: String?, responseCode: Int, msg: String?) {
                // Empty phone, password and area code leave the stored ones untouched, and the
                // phone is taken from the response.
                handleLoginResult(result, method, responseCode, msg, "", "", "")
            }

            override fun onFailure(httpResponse: HttpResponse?, method: String?) {
            }

            override fun onRetry(httpResponse: HttpResponse?, method: String?) {
                // A retry resends the same code.
                loginWithQrCode(code)
            }
        }).postJsonWithLoadingText(ApiUrls.QR_CODE_LOGIN, param, false, false)
    }

    /**
     * Either identity field being valid is enough, but the password must also be valid. For
     * example, a valid phone with a 5-character password keeps the button disabled.
     */
    private fun updateLoginButtonState() {
        loginButton?.isEnabled = (phoneValid || accountValid) && passwordValid
    }

    /**
     * The listener only hears mode switches made after it is set.
     */
    fun setOnloginOrRegisterMethodChangeListener(listener: LoginModeListener) {
        mListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    /**
     * Shows the password layout and hides the QR layout. The three fields are then cleared, and
     * their watchers refresh the tips, flags and button state.
     */
    private fun resetInputs() {
        pwdLoginLayout?.visibility = View.VISIBLE
        qrLoginLayout?.visibility = View.GONE
        phoneInput?.setText("")
        accountInput?.setText("")
        passwordInput?.setText("")
    }

}
