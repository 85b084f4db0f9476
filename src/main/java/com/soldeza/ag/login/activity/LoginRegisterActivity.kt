/*
 * Hosts a two-page pager with the login fragment at page 0 and the register fragment at page 1,
 * kept in step with two radio buttons and one shared title view. initViews finds the views, reuses
 * or creates both fragments, hooks their mode listeners and fills the fragment list. initData then
 * builds the pager adapter from that list. Each page's last reported mode text is cached, so
 * selecting a page restores that text. An intent extra can open the register page at start.
 */
package com.soldeza.ag.login.activity

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jaeger.library.StatusBarUtil
import com.soldeza.ag.R
import com.soldeza.ag.login.fragment.LoginFragment
import com.soldeza.ag.login.fragment.RegisterFragment
import com.garbenor.rwxchina.basiclib.base.BaseActivity
import unnamed.DisplayUtils
import unnamed.LoginModeListener

class LoginRegisterActivity:BaseActivity() {

    var viewPager: ViewPager? = null

    var fragments:ArrayList<Fragment>? = null

    var mViewStateBar: View? = null

    /**
     * Title text for page 0. It starts from a string resource and is replaced by whatever the
     * login fragment reports through its mode listener.
     */
    var loginAccountTitle: String? = null

    /**
     * Same role as loginAccountTitle, for the register page at position 1.
     */
    var registerAccountTitle: String? = null

    var titleView: TextView? = null

    var loginRadio: RadioButton? = null

    var registerRadio: RadioButton? = null

    override fun widgetClick(v: View?) {

    }

    override fun initContext(context: Context?) {
        loginAccountTitle = getString(R.string.login_account)

        registerAccountTitle = getString(R.string.register_account)

        titleView?.text = getString(R.string.login_account)
    }

    override fun getCustomView(): View? {
        return null
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        StatusBarUtil.setTranslucentForImageView(this,null);
        StatusBarUtil.setLightMode(this);

        titleView = findViewById(R.id.tv_login_register_activity_title)

        loginRadio = findViewById<RadioButton>(R.id.rbtn_activity_login_register_login)

        registerRadio = findViewById<RadioButton>(R.id.rbtn_activity_login_register_register)

        viewPager = findViewById(R.id.viewPager_login_register)
        mViewStateBar = findViewById(R.id.stateBarView)
        fragments = ArrayList()

        // Restored fragments are looked up in the fragment manager before new ones are made. After
        // recreation the pager adapter reattaches the restored instances by tag, so listeners set
        // on fresh copies would never fire.
        val loginFragment = supportFragmentManager.fragments.filterIsInstance<LoginFragment>().firstOrNull() ?: LoginFragment()
        val registerFragment = supportFragmentManager.fragments.filterIsInstance<RegisterFragment>().firstOrNull() ?: RegisterFragment()

        loginFragment.setOnloginOrRegisterMethodChangeListener(object: LoginModeListener{
            override fun onModeChanged(method: String) {
                // Stores the text as well as showing it, so onPageSelected can restore it after
                // the user swipes away and back.
                loginAccountTitle = method
                titleView?.text = method
            }
        })

        registerFragment.setOnloginOrRegisterMethodChangeListener(object: LoginModeListener{
            override fun onModeChanged(method: String) {
                registerAccountTitle = method
                titleView?.text = method
            }
        })


        fragments?.add(loginFragment)
        fragments?.add(registerFragment)


        // Size the placeholder view to the status bar height
        mViewStateBar?.layoutParams?.height = DisplayUtils.getStatusBarHeight(this)

    }

    /**
     * An activity only receives touches that no child view consumed, so this runs for taps on
     * areas that do not handle the touch themselves.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Hide the soft keyboard when touching outside the focused view
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
        return super.onTouchEvent(event)
    }

    override fun initData() {
        findViewById<View>(R.id.iv_login_register_activity_back)?.setOnClickListener {

            finish()

        }
        viewPager?.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                // Throws if initViews has not filled the list. The list holds exactly two
                // fragments, so positions 0 and 1 are the only ones served.
                return fragments?.get(position)!!
            }

            override fun getCount(): Int {
                return fragments?.size!!
            }

        }

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Any position other than 0 is treated as the register page. For example, position
                // 1 checks registerRadio and shows registerAccountTitle.
                if (position == 0) {
                    loginRadio?.isChecked = true
                    titleView?.text = loginAccountTitle
                } else {
                    registerRadio?.isChecked = true
                    titleView?.text = registerAccountTitle
                }
            }

        })

        loginRadio?.setOnClickListener { viewPager?.setCurrentItem(0) }

        registerRadio?.setOnClickListener { viewPager?.setCurrentItem(1) }

        // callOnClick runs the listener set just above, so setCurrentItem(1) fires
        // onPageSelected(1), which checks the register radio and sets its title. Both listeners
        // must be attached before this line.
        if (intent?.getBooleanExtra("IS_REGISTER_STATE",false) == true) {
            registerRadio?.callOnClick()
        }
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_login_register
    }

    override fun handleArguments(e: Bundle?) {

    }

    companion object

}
