/*
 * Checks that a fresh launch, with no region stored, goes straight to A_SelectCountry. It must use
 * the request code that A_Main matches when the result comes back.
 */
package com.ixsaro.ezan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class A_MainStartTest {

    @Test
    public void firstStartAsksForTheRegion() {
        A_Main main = RunApp.launch().get();

        // The start is queued on the shadow rather than run, so it is read back from there.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(A_SelectCountry.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(A_Main.PICK_CSC_REQUEST, request.requestCode);
    }
}
