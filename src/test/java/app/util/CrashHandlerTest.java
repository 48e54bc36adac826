package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.widget.TextView;

import com.android.internal.os.PlatformHandlerStandIn;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.services.MyLocalService;
import com.dorvotro.yanglao.services.WebSocketService;
import com.dorvotro.yanglao.ui.activity.CrashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A crash through CrashHandler over the given handler; its System.exit is refused so the JVM lives. */
    @SuppressWarnings("removal")
    private void crash(Thread.UncaughtExceptionHandler previous, Throwable error) {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        CrashHandler.install(app);
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
        } catch (SecurityException exit) {
            assertEquals("exit 10", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(app.getSharedPreferences("crash_file", Context.MODE_PRIVATE).getLong("key_crash_time", 0) > 0);
    }

    @Test
    public void crashShowsErrorHandsOnStopsServices() {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Throwable[] handed = new Throwable[1];
        RuntimeException error = new IllegalStateException("boom");
        crash((t, e) -> handed[0] = e, error);
        assertSame(error, handed[0]);
        CrashActivity screen = Robolectric.buildActivity(CrashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("java.lang.IllegalStateException: boom", ((TextView) screen.findViewById(R.id.tv_crash_title)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tv_crash_message)).getText().toString().contains("at app.util.CrashHandlerTest"));
        String stopped = shadowOf(app).getNextStoppedService().getComponent().getClassName()
                + shadowOf(app).getNextStoppedService().getComponent().getClassName();
        assertTrue(stopped.contains(MyLocalService.class.getName()) && stopped.contains(WebSocketService.class.getName()));
    }

    @Test
    public void platformHandlerNotHandedOn() {
        PlatformHandlerStandIn platform = new PlatformHandlerStandIn();
        crash(platform, new RuntimeException("boom"));
        assertNull(platform.handed);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
