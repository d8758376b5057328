package main;

import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import backend.BackendServer;
import sdkserver.SdkServer;

/**
 * Base of the tests that run the app: the stand-in backend and SDK server for the test class, and for each test the
 * backend's seed data and the app's start as Android makes it.
 */
public abstract class AppTest {
    @BeforeClass
    public static void startServers() {
        BackendServer.start();
        SdkServer.start();
    }

    @AfterClass
    public static void stopServers() {
        BackendServer.stop();
        SdkServer.stop();
    }

    @Before
    public void startTheApp() {
        BackendServer.reset();
        // Android creates the manifest's providers when the app starts; Robolectric only on first use.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.whitecard.callingcard.com.squareup.picasso");
    }
}
