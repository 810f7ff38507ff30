package com.dordafen.agency;

import android.app.Activity;
import android.content.Intent;

import com.dordafen.agency.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): runs the manifest's launcher activity under Robolectric, signs in with the
 * seed account against the API server stand-in and prints what the main screen's four tabs show.
 * Not part of the default test run: `mvn -B -q test -Dtest=StartApp`.
 */
public class StartApp extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(cls, launcher).setup().get();
        System.out.println("[start] " + cls.getSimpleName() + ": " + shownText(login.getWindow().getDecorView()));
        type(login, R.id.et_mobile, ACCOUNT);
        type(login, R.id.et_password, PASSWORD);
        click(login, R.id.tv_login);
        MainActivity main = follow(MainActivity.class);
        int[] tabs = {R.id.btn_index, R.id.btn_msg_agent, R.id.btn_msg, R.id.btn_person};
        for (int tab : tabs) {
            click(main, tab);
            settle();
            settle();
            System.out.println("[start] MainActivity, tab " + text(main, tab) + ": " + shownText(main.getWindow().getDecorView()));
        }
    }
}
