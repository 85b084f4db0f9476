package unnamed;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Fragment 功能扩展接口
 *
 * 定义了 Fragment 相关的回调方法。
 */
public interface SupportFragmentCallbacks {

    /**
     * Fragment 创建回调
     *
     * @param savedInstanceState 保存的实例状态
     */
    void onCreateFragment(Bundle savedInstanceState);

    /**
     * 获取支持委托对象
     *
     * @return 委托对象
     */
    FragmentSupportDelegate getSupportDelegate();

    /**
     * Fragment 入场动画结束回调
     */
    void onEnterAnimationEnd();

    /**
     * 延迟初始化回调
     */
    void onLazyInitView();

    /**
     * Fragment 对用户可见回调
     */
    void onSupportVisible();

    /**
     * Fragment 对用户不可见回调
     */
    void onSupportInvisible();

    /**
     * 获取 Fragment 的转场动画器
     *
     * @return Fragment 转场动画器
     */
    FragmentAnimator getFragmentAnimator();

    /**
     * 处理返回键事件
     *
     * @return true: 消费了此返回键事件；false: 不消费
     */
    boolean onBackPressed();

    /**
     * 判断是否可以滑动返回
     *
     * @return 是否可以滑动
     */
    boolean isSwipeBackEnabled();

    /**
     * 接收目标Fragment的结果
     * @param requestCode  请求码
     * @param resultCode 结果码
     * @param data 数据
     */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    /**
     * 保存状态
     * @param outState 保存数据
     */
    void onSaveState(Bundle outState);
}
