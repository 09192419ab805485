package testkit;

import android.os.Process;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;

/**
 * The host's part that Robolectric leaves out: Android names an app's main process after its
 * package, and code that reads {@code /proc/<pid>/cmdline} to find its main process sees that
 * name. Here the pid is that of a small process started under the package's name.
 */
@Implements(Process.class)
public class HostProcess extends ShadowProcess {
    private static java.lang.Process named;

    @Implementation
    protected static synchronized int myPid() {
        // Not while the application is being made: asking for it then would make it again.
        if (RuntimeEnvironment.application == null) {
            return 0;
        }
        if (named == null) {
            String name = RuntimeEnvironment.application.getPackageName();
            try {
                named = new ProcessBuilder("bash", "-c", "exec -a '" + name + "' cat").start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return (int) named.pid();
    }
}
