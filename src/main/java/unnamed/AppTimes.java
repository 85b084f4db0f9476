package unnamed;

/**
 * Times shared by every screen: when the app last went to the background, and how long it must
 * stay there before coming back shows the splash ad again (both in milliseconds).
 */
public class AppTimes {
    public static long hotStartInterval;
    public static long lastPauseTime;
}
