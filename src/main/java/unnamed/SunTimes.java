/*
 * Decides whether an instant is day or night at a latitude and longitude, keeping sunrise and
 * sunset as epoch milliseconds. computeTimes overwrites all three fields on each call, and
 * getInstance lazily creates one shared object.
 */
package unnamed;

public class SunTimes {
    public static final int STATE_DAY = 0;
    public static final int STATE_NIGHT = 1;

    public static SunTimes instance = null;

    public long sunrise;
    public long sunset;

    public int state = STATE_DAY;

    // Computes sunrise and sunset for the given time and location; both are -1 when the sun does not rise or set
    public void computeTimes(long currentTimeMillis, double latitude, double longitude) {
        // Elapsed milliseconds since a fixed reference instant, divided by 8.64E07 (milliseconds
        // per day), give a fractional day count.
        float yearInDays = (currentTimeMillis - 946728000000L) / 8.64E07f;
        float myG = 0.01720197f * yearInDays + 6.24006f;
        double myL = Math.sin(myG) * 0.03341960161924362 + myG + Math.sin(2.0f * myG) * 0.00034906598739326
                + Math.sin(myG * 3.0f) * 5.236000106378924e-06 + 1.796593063;
        myL += Math.PI;
        double myW = 0.4092797040939331;
        float myDt = 0.0009f;
        double myLw = -longitude / 360.0;
        long myN = Math.round(yearInDays - myDt - myLw);
        double myJs = myN + myDt + myLw + Math.sin(myG) * 0.0053 + Math.sin(2.0 * myL) * -0.0069;
        double mySda = Math.asin(Math.sin(myL) * Math.sin(myW));
        double myLat = 0.01745329238474369 * latitude;
        double myAh = (Math.sin(-0.10471975803375244) - Math.sin(myLat) * Math.sin(mySda)) / (Math.cos(myLat) * Math.cos(mySda));

        // Values outside -1 to 1 have no acos, so 1 or more forces night and -1 or less forces
        // day.
        if (myAh >= 1) {
            state = STATE_NIGHT;
            sunset = -1;
            sunrise = -1;
            
            return;
        }
        if (myAh <= -1) {
            state = STATE_DAY;
            sunset = -1;
            sunrise = -1;
            
            return;
        }

        // acos yields 0 to π, so dividing by 2π gives half the sunrise-to-sunset span as a
        // fraction of a day; e.g. myAh 0 becomes 0.25, placing the two times 0.5 day (43,200,000
        // ms) apart around myJs.
        myAh = (float) (Math.acos(myAh) / (2 * Math.PI));
        sunset = 946728000000L + Math.round(8.64E07 * (myJs + myAh));
        sunrise = 946728000000L + Math.round(8.64E07 * (myJs - myAh));

        // Both comparisons are strict, so an instant exactly at sunrise or sunset counts as night.
        if (sunrise < currentTimeMillis && sunset > currentTimeMillis) {
            state = STATE_DAY;
        } else {
            state = STATE_NIGHT;
        }
        
    }

    public static SunTimes getInstance() {
        if (instance == null) {
            instance = new SunTimes();
        }
        return instance;
    }
}
