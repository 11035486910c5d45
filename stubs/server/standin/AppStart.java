// The start: runs the app as a device would, on Robolectric against the stand-in servers, and shows the screen it reaches.
package standin;

import com.pellenix.app.MainActivity;
import com.pellenix.app.common.SplashActivity;
import com.pellenix.app.common.VerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dmaven.test.redirectTestOutputToFile=false
 * With -Dpellenix.start.mobile=NUMBER it also logs in with that number (seeded: 9876543210 doctor,
 * 9876543211 assistant, 9876543212 patient; any other number registers a new patient).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.launch();
        Host.idleUntil("the first screen", () -> Host.top() != null
                && !(Host.top() instanceof SplashActivity) && !(Host.top() instanceof MainActivity), 30000);
        String mobile = System.getProperty("pellenix.start.mobile");
        if (mobile != null && Host.top() instanceof VerifyActivity) Host.login(mobile);
        Host.idleFor(2000);
        System.out.println(Host.screenText());
        File png = new File("target", "screen.png");
        Host.savePng(png);
        System.out.println("Screen saved as " + png.getAbsolutePath());
    }
}
