package main;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import backend.BackendServer;
import main.data.DatabaseHelper;
import sdkserver.SdkServer;

/**
 * Base of the tests that run the app: the stand-in backend and SDK server for the test class, and for each test the
 * backend's seed data, a new app database and the app's start as Android makes it.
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

    /**
     * Each test's application has its own files, so the app's shared database helper goes with it, and the handset id
     * it saved there. Dropped after the test rather than before the next one, as the next application's start already
     * opens the database.
     */
    @After
    public void dropTheDatabase() throws ReflectiveOperationException {
        Field database = DatabaseHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        Field handsetId = CallingCardApplication.class.getDeclaredField("handsetId");
        handsetId.setAccessible(true);
        handsetId.set(null, null);
    }
}
