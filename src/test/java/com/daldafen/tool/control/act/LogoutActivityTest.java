/*
 * Checks that LogoutActivity has already called finish by the time Robolectric's setup has taken
 * it through create, start and resume.
 */
package com.daldafen.tool.control.act;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {

    @Test
    public void closesAsSoonAsItOpens() {
        LogoutActivity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        assertTrue(logout.isFinishing());
    }
}
