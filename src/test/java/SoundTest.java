/*
 * Switches the sound setting through the sound menu, which is row 2 and appState 13. It checks
 * both the live `sfxEnabled` flag and record 1, where 1 is on and 0 is off.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class SoundTest extends MidletHost {

    @BeforeClass
    public static void startMidlet() throws Exception {
        start();
    }

    private static void openSoundMenu() {
        choose(2);
        waitFor("the sound menu", () -> midlet.appState == 13);
    }

    private static void chooseRow(int key, String name) throws Exception {
        key(key);
        // Moves only one row and waits for it to be selected before FIRE, so the wrong row is
        // never chosen.
        waitFor(name, () -> name.equals(selectedRow()));
        key(FIRE);
        // Passing true handles the menu's show-hide and its paint alert after a sound choice.
        waitForMenu(true);
    }

    @Test
    public void offAndOnDoWhatTheySayAndBackKeepsTheSetting() throws Exception {
        openSoundMenu();
        assertEquals("On", selectedRow());
        chooseRow(DOWN, "Off");
        assertFalse(state.sfxEnabled);
        assertArrayEquals(new byte[] {0}, record(1));

        openSoundMenu();
        assertEquals("Off", selectedRow());
        chooseRow(UP, "On");
        assertTrue(state.sfxEnabled);
        assertArrayEquals(new byte[] {1}, record(1));

        openSoundMenu();
        // Leaving with the right soft key must keep sound on, both in the flag and in record 1.
        key(RIGHT_SOFT);
        waitForMenu(true);
        assertTrue(state.sfxEnabled);
        assertArrayEquals(new byte[] {1}, record(1));
    }
}
