import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Starts the real MIDlet in headless MicroEmulator and drives it with the host's own calls. */
abstract class MidletHost {
    /**
     * These are raw key codes passed straight to the display; LEFT_SOFT and RIGHT_SOFT are the
     * soft keys.
     */
    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static Diwali midlet;
    static SaveData state;
    static Object firstScreen;

    /** Starts the MIDlet as the host does; extra host options (such as --rms file) go first. */
    static void start(String... options) throws Exception {
        // The old instance is noted so that a second start waits for the new MIDlet and does not
        // reuse the old one.
        Object before = MIDletBridge.getCurrentMIDlet();
        String[] args = new String[options.length + 5];
        System.arraycopy(options, 0, args, 0, options.length);
        // The screen is 240 by 320, and the tests' touch coordinates are chosen for that size.
        System.arraycopy(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "Diwali"}, 0,
                args, options.length, 5);
        Headless.main(args);
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof Diwali
                && MIDletBridge.getCurrentMIDlet() != before);
        midlet = (Diwali) MIDletBridge.getCurrentMIDlet();
        waitFor("the first screen", () -> midlet.display.getCurrent() != null);
        firstScreen = midlet.display.getCurrent();
        // This is the MIDlet's private settings object, read by reflection, which the tests read
        // and change directly.
        state = (SaveData) field(midlet, "settings");
        waitForMenu(false);
    }

    /**
     * Waits until the main menu is shown. After a choice in the sound menu the host shows the menu
     * again and then hides it, three events on (show, then hide); the menu's next paint puts up its
     * paint alert. That paint is asked for here when it has not come yet, and the alert waited out.
     */
    static void waitForMenu(boolean alert) throws Exception {
        if (alert) {
            for (int i = 0; i < 3; i++)
                settle();
            if (!(Boolean) field(midlet.menuList, "running")) {
                midlet.menuList.repaint();
                waitFor("the paint alert", () -> midlet.display.getCurrent() instanceof Alert);
            }
        }
        // appState 1 is the main menu.
        waitFor("the main menu", () -> midlet.appState == 1 && midlet.display.getCurrent() == midlet.menuList);
    }

    /** Waits until the host's event thread has handled every event sent so far. */
    static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch counts down only after the display has handled every event queued before it.
        // If that takes 20 seconds, the test fails.
        midlet.display.callSerially(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
    }

    static void release(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
    }

    static DisplayAccess touch() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int code) {
        press(code);
        release(code);
    }

    /** Moves the menu's selection to the row and selects it. */
    static void choose(int row) {
        // The loop waits for each step to show, so that key events never run ahead of the
        // selection.
        while (midlet.menuList.getSelected() != row) {
            int was = midlet.menuList.getSelected();
            key(DOWN);
            waitFor("the next row", () -> midlet.menuList.getSelected() != was);
        }
        // Rows are reached by DOWN alone, so this relies on the menu wrapping past its last row.
        key(FIRE);
    }

    /** Waits for the next game tick, then a little more, so that the tick's changes are all made. */
    static void tick() {
        // The drop moves on every tick, so a changed dropY marks a tick. The 40 ms lets the rest
        // of that tick finish.
        int dropY = state.dropY;
        waitFor("a game tick", () -> state.dropY != dropY);
        pause(40);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Each condition is polled every 5 ms for up to 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            pause(5);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] record(int id) throws Exception {
        // With false the store is not created, so reading before the MIDlet has written its
        // records throws.
        RecordStore store = RecordStore.openRecordStore("DiwaliDhamaka", false);
        try {
            return store.getRecord(id);
        } finally {
            store.closeRecordStore();
        }
    }

    static Object field(Object owner, String name) {
        try {
            // Only the owner's own class is searched, not its superclasses.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The name of the menu's selected row. */
    static String selectedRow() {
        return ((String[]) field(midlet.menuList, "itemNames"))[midlet.menuList.getSelected()];
    }
}
