package com.braritro.market.app;

/**
 * The app's Application under Robolectric (robolectric.properties). Robolectric calls
 * onTerminate when each test ends, and the app's onTerminate ends the process (System.exit),
 * which would end the test run; here it does nothing. Everything else is AppApplication's.
 */
public class TestAppApplication extends AppApplication {
    @Override
    public void onTerminate() {
    }
}
