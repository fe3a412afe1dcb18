/*
 * Checks the first start and the main menu on one MIDlet started for the class. `NAME_ASCENDING`
 * runs the a_ test before the b_ test, which relies on the menu still being at row 0 and which
 * ends the MIDlet, so it must run last.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends MidletHost {

    @BeforeClass
    public static void startMidlet() throws Exception {
        start();
    }

    @Test
    public void a_firstStartShowsSplashThenMenuAndWritesDefaults() throws Exception {
        assertTrue(firstScreen instanceof SplashScreen);
        assertFalse(midlet.resumeEnabled);
        // `copyOf` to four entries pads with null, so a null fourth entry shows the menu has
        // exactly three rows.
        assertArrayEquals(new String[] {"New Game", "Info", "Sound", null},
                java.util.Arrays.copyOf((String[]) field(midlet.menuList, "itemNames"), 4));
        // The defaults are sound on in record 1 and no saved game in record 3, the same encodings
        // `SoundTest` and `GameTest` check.
        assertArrayEquals(new byte[] {1}, record(1));
        assertEquals("0", new String(record(2)));
        assertArrayEquals(new byte[] {0}, record(3));
        assertArrayEquals(new byte[] {0}, record(4));
    }

    @Test
    public void b_menuWrapsOpensInfoThatScrollsWithinBoundsAndExits() throws Exception {
        assertEquals(0, midlet.menuList.getSelected());
        key(UP);
        // UP from row 0 wraps to the last row, 2.
        waitFor("the last row", () -> midlet.menuList.getSelected() == 2);

        choose(1);
        waitFor("the info screen", () -> midlet.display.getCurrent() == midlet.infoScreen);
        assertEquals(12, midlet.appState);
        for (int i = 0; i < 25; i++)
            key(DOWN);
        // Twenty-five steps are more than the text needs, so the offset stops at -400. One more
        // DOWN does not move it, and the UP after it gives -380, a step of 20.
        waitFor("the text's end", () -> scroll() == -400);
        key(DOWN);
        key(UP);
        waitFor("one step up", () -> scroll() == -380);
        for (int i = 0; i < 25; i++)
            key(UP);
        waitFor("the text's top", () -> scroll() == 0);
        key(UP);
        key(DOWN);
        waitFor("one step down", () -> scroll() == -20);
        // The drag goes from y 200 up to 100, then back down to 120.
        touch().pointerPressed(120, 200);
        for (int y : new int[] {150, 100, 120}) { // up twice, then back down
            touch().pointerDragged(120, y);
            settle();
        }
        touch().pointerReleased(120, 120);
        assertEquals(-25, scroll()); // the drag turned back

        key(LEFT_SOFT);
        waitForMenu(false);

        key(RIGHT_SOFT);
        // The right soft key on the menu ends the MIDlet, and the splash screen's thread is then
        // expected to be null.
        waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNull(((SplashScreen) firstScreen).thread);
    }

    private static int scroll() {
        return (Integer) field(midlet.infoScreen, "scrollOffset");
    }
}
