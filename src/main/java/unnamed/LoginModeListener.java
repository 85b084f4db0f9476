package unnamed;

/**
 * Told by the login and register pages when the user switches how to log in or register (phone,
 * account, QR code); the host screen shows the given title.
 */
public interface LoginModeListener {

    void onModeChanged(String mode);
}
