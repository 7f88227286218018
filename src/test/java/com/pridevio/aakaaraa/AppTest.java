package com.pridevio.aakaaraa;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Phone;

/** Runs each test on a fresh phone with the school server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Phone phone = new Phone();

    @After
    public void shutdown() {
        phone.shutdown();
    }

    /** Logs in from the launcher as a parent does, keeps the password, and lands on home. */
    protected GridActivity home(String regId, String password) {
        phone.launch();
        phone.current(ParentLogin.class);
        phone.type("etparenUsername1", regId);
        phone.type("etparenpwd1", password);
        phone.tap("login_parensub1");
        phone.type("textView2", password);
        phone.type("textView3", password);
        phone.tap("textView4");
        return phone.current(GridActivity.class);
    }
}
