package com.soldeza.ag.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.garbenor.rwxchina.basiclib.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AGApplicationTest {

    @Test
    public void manifestApplicationSetsTheContextHolder() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AGApplication);
        assertSame(app, MyApplication.getContext());
        assertSame(app, AGApplication.getAppContext());
    }

    @Test
    public void everyRPackageResolvesTheAppResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("AG", app.getString(com.soldeza.ag.R.string.app_name));
        assertEquals("AG", app.getString(com.garbenor.rwxchina.basiclib.R.string.app_name));
        assertEquals("AG", app.getString(com.adsdk.xad.R.string.app_name));
        assertEquals("AG", app.getString(com.lihang.R.string.app_name));
    }
}
