package unnamed;

/**
 * The request a {@link SettingsRequestCallback} is called for.
 */
public class SettingsRequestScope {
    SettingsRequestScope() {
    }
}
