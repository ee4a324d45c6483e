/*
 * Checks a cold start with no saved login: the Application must be App, and WelcomeActivity must
 * start LoginActivity and finish itself. LoginActivity must then build from that same Intent
 * without throwing.
 */
package seo.yiqibao;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import seo.yiqibao.application.App;
import seo.yiqibao.nim.main.activity.WelcomeActivity;
import seo.yiqibao.view.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appBootsAndLauncherOpensLoginWhenNothingIsSaved() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Built from next so it receives whatever extras WelcomeActivity set; the step passes as
        // long as setup does not throw.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }
}
