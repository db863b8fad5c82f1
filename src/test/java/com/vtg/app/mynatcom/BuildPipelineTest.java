package com.vtg.app.mynatcom;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt links (the app's own and the AARs') reach Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {
    @Test
    public void appAndLibraryResourcesResolve() {
        assertEquals("Messenger", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // The app theme derives from appcompat's, which lives in the AAR's resources.
        Robolectric.buildActivity(AppCompatActivity.class).setup();
    }
}
