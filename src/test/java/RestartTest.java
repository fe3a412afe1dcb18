/*
 * Checks that a game paused mid-flight is restored after the MIDlet is ended and started again in
 * the same JVM with a file record store. It snapshots every saved field of `SaveData` at the
 * pause, then compares that snapshot with the state the second MIDlet loads.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import static org.junit.Assert.*;

public class RestartTest extends MidletHost {

    /** SaveData's fields that serialize does not write. */
    private static final List<String> NOT_SAVED = Arrays.asList("sfxEnabled", "loaded", "difficulty", "gameStopped",
            "dirty", "rocketInFlight", "ufoMovingRight", "ufoMovingLeft", "rocketX", "rated", "extra");

    @Test
    public void pausedGameComesBackAfterRestart() throws Exception {
        File home = new File("target/home");
        // Pointing user.home at an emptied directory leaves the file record store with no records
        // from earlier runs, so New Game is row 0.
        deleteAll(home);
        System.setProperty("user.home", home.getAbsolutePath());
        start("--rms", "file");

        choose(0);
        waitFor("the game", () -> midlet.appState == 11);
        waitFor("a blast that moved", () -> state.ticks != 50);
        key(FIRE);
        // Waits until the rocket and the UFO have moved off their starting values, so the restore
        // is tested on values a new game would not have.
        waitFor("the rocket and the UFO mid-screen", () -> state.rocketY <= 170 && state.ufoX % 180 != 0);
        Diwali.gameLevel = 2;
        // The host's event thread is held from the pause until the save is done, so that no paint
        // changes the state between the save and the snapshot.
        Map<String, Object> atPause = new TreeMap<String, Object>();
        key(RIGHT_SOFT);
        midlet.display.callSerially(() -> {
            waitFor("the save", () -> midlet.resumeEnabled);
            atPause.putAll(saved(state));
        });
        waitForMenu(false);
        atPause.put("bonusUnlocked", true); // set by the pause; cleared only after the save
        atPause.put("gameLevel", 2);
        key(RIGHT_SOFT);

        // Statics outlive the first MIDlet in this JVM, so the level is reset to test that the
        // restore brings back 2.
        Diwali.gameLevel = 1; // as in a new process
        start("--rms", "file");
        assertTrue(midlet.resumeEnabled);
        Map<String, Object> restored = saved(state);
        restored.put("gameLevel", Diwali.gameLevel);
        // Both maps are `TreeMap`s sorted by field name, so their text compares field by field,
        // and int arrays were already turned into their contents.
        assertEquals(atPause.toString(), restored.toString());

        int dropY = state.dropY;
        choose(0);
        // Resuming sets appState 10, and a moving drop shows the restored game is ticking.
        waitFor("the resumed game", () -> midlet.appState == 10 && state.dropY != dropY);
    }

    private static Map<String, Object> saved(SaveData data) {
        Map<String, Object> values = new TreeMap<String, Object>();
        try {
            for (Field f : SaveData.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || NOT_SAVED.contains(f.getName()))
                    continue;
                f.setAccessible(true);
                Object value = f.get(data);
                // `int[]` has no content-based `toString`, so arrays are stored as
                // `Arrays.toString` text.
                values.put(f.getName(), value instanceof int[] ? Arrays.toString((int[]) value) : value);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static void deleteAll(File file) {
        // `listFiles` returns null for a plain file or a missing path, which ends the recursion.
        // Children go first, so each directory is empty when it is deleted.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteAll(child);
        file.delete();
    }
}
