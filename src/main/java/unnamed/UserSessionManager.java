package unnamed;

/**
 * The signed-in user's session beyond the stored account fields: VIP state and level, the order
 * being watched for payment and the stored invite code. {@link #clear()} ends it on logout, so a
 * logged-out app neither shows VIP features nor polls the previous user's order.
 */
public class UserSessionManager {
    private static final UserSessionManager INSTANCE = new UserSessionManager();

    public static UserSessionManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        UserPrefs.setIsVip(false);
        UserPrefs.setLevel(0);
        UserPrefs.setLastOrderId(0);
        UserPrefs.setInvalidateCode("");
        UserPrefs.setUid("");
    }
}
