// Part of the local stand-in server (see StandInServer): a Robolectric plugin, listed in
// src/test/resources/META-INF/services, that starts the server before every test sets up its
// application. Robolectric reuses a sandbox, and so utils.Constant, across test classes, so the
// server must be up before the first test of the run loads Constant, whichever test that is.
package standin;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

public class StandInPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        StandInServer.start();
    }
}
