// Stand-in for SensorsData's com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented: the marker
// the SensorsData build plugin puts on methods it has instrumented.
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface SensorsDataInstrumented {
}
