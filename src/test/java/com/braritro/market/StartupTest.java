/*
 * Creates the androidx startup InitializationProvider under its authority, as the system would at
 * start, then checks that the startup library ran both of the package's initializers eagerly.
 */
package com.braritro.market;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void initializersRunAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        // The system creates the manifest's providers when the app starts.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.braritro.market.androidx-startup");
        // The unqualified AppInitializer below is this package's class; the library's registry of
        // the same simple name is written out in full here.
        androidx.startup.AppInitializer startup = androidx.startup.AppInitializer.getInstance(app);
        assertTrue(startup.isEagerlyInitialized(AppInitializer.class));
        assertTrue(startup.isEagerlyInitialized(SplitInitializer.class));
    }
}
