package unnamed;

/**
 * 空订阅实现枚举
 *
 * <p>该枚举是 {@link SubscriptionHandle} 接口的无操作实现
 * 因为是枚举类型，所以只有一个实例 INSTANCE，整个应用中共享
 *
 * @see SubscriptionHandle
 */
public enum EmptySubscription implements SubscriptionHandle {
    INSTANCE;

    @Override
    public void unsubscribe() {
        // 空实现，不需要任何操作
    }

    /**
     * Always reports true, so it reads as already unsubscribed, and unsubscribe has no effect.
     */
    @Override
    public boolean isUnsubscribed() {
        // 始终处于已取消状态
        return true;
    }
}
