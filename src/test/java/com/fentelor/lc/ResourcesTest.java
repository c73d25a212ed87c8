/*
 * Runs under Robolectric and checks that the app_name string read through JptApplication.ctx() is
 * the expected title, which shows the built resources resolve through the application context.
 */
package com.fentelor.lc;

import static org.junit.Assert.assertEquals;

import com.fentelor.lc.application.JptApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resources that aapt built load through the running application. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appResourcesResolveThroughTheApplication() {
        assertEquals("理财", JptApplication.ctx().getString(R.string.app_name));
    }
}
