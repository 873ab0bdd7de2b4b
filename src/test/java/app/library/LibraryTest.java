/*
 * Checks library version reporting: each registered library component adds name/version to the
 * user agent, joined by spaces, and entries added to LibraryVersionRegistry are appended after
 * them.
 */
package app.library;

import static org.junit.Assert.*;

import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.UserAgentPublisher;
import org.junit.Test;

public class LibraryTest {

    @Test
    public void userAgentJoinsComponentsThenRegistry() {
        UserAgentPublisher p = ComponentRuntime.builder(Runnable::run)
                .addComponent(VersionComponentFactory.createLibraryComponent("a", "1.0"))
                .addComponent(VersionComponentFactory.createLibraryComponent("b", "2"))
                .addComponent(VersionInfoComponent.component())
                .build().get(UserAgentPublisher.class);
        String ua = p.getUserAgent();
        // The test accepts either order of the two components.
        assertTrue(ua, ua.equals("a/1.0 b/2") || ua.equals("b/2 a/1.0"));
        LibraryVersion c = new LibraryVersion("c", "3");
        // An entry added after build still appears, so getUserAgent reads the registry on every
        // call; the finally removes it so later tests see the registry unchanged.
        LibraryVersionRegistry.getInstance().libraries.add(c);
        try {
            assertEquals(ua + " c/3", p.getUserAgent());
        } finally {
            LibraryVersionRegistry.getInstance().libraries.remove(c);
        }
    }

    @Test
    public void versionRequiresNameAndVersionAndEqualsByBoth() {
        assertThrows(NullPointerException.class, () -> new LibraryVersion(null, "1"));
        assertThrows(NullPointerException.class, () -> new LibraryVersion("a", null));
        LibraryVersion v = new LibraryVersion("a", "1");
        assertEquals(v, new LibraryVersion("a", "1"));
        assertEquals(v.hashCode(), new LibraryVersion("a", "1").hashCode());
        assertNotEquals(v, new LibraryVersion("a", "2"));
        // LibraryVersionBase.create gives a value equal to one built by the constructor.
        assertEquals(v, LibraryVersionBase.create("a", "1"));
    }

    @Test
    public void kotlinVersionIsTheBundledStdlib() {
        assertEquals("1.8.22", KotlinDetector.getKotlinVersion());
    }
}
