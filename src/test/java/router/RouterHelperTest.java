/*
 * Exercises the router helper's lookups by path and type, initialising it on the application
 * context before each test and resetting it afterwards so no registry state reaches the next test.
 * A registered path yields a ready component, and building the same path again returns the
 * identical instance. An unknown path gives null from build, while getService answers with an
 * object that is not ready; a registered path asked for as the wrong type gives null.
 */
package router;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import app.component.BridgeComponent;
import belromex.BelroMexManager;

import com.ralsadex.router.facade.service.AutowiredService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterHelperTest {

    @Before
    public void setUp() {
        RouterHelper.init(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() {
        RouterHelper.reset();
    }

    @Test
    public void registeredRouteHandsOutItsComponentOnce() {
        BridgeComponent component = RouterHelper.getInstance().getService(BridgeComponent.class, "/TopShot/BelroMexManager");
        assertTrue(component instanceof BelroMexManager);
        assertTrue(component.isReady());
        // assertSame, not equals: both lookups must share one instance.
        assertSame(component, RouterHelper.getInstance().build(BridgeComponent.class, "/TopShot/BelroMexManager").get());
        assertTrue(RouterHelper.getInstance().build(AutowiredService.class, "/tclrouter/service/autowired").get() != null);
    }

    @Test
    public void missingRouteGivesNullOrDefaults() {
        // The doubled slash makes this path match no registered route.
        assertNull(RouterHelper.getInstance().build(BridgeComponent.class, "/BlurScore//BelroMexManager").get());
        // getService does not return null here; its fallback reports isReady false.
        BridgeComponent standIn = RouterHelper.getInstance().getService(BridgeComponent.class, "/BlurScore//BelroMexManager");
        assertFalse(standIn.isReady());
        // a registered path asked for as a type that it is not
        assertNull(RouterHelper.getInstance().build(Runnable.class, "/TopShot/BelroMexManager").get());
    }
}
