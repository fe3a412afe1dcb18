/*
 * Drives the game itself through the headless MIDlet, started once for the class. Each test starts
 * a game from the main menu and acts on it with keys, touches and direct writes to the shared
 * `SaveData` state. It then waits on that state for the results. All tests share one MIDlet and
 * one record store, and each ends back at the main menu, so no test depends on JUnit's order.
 */
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class GameTest extends MidletHost {

    @BeforeClass
    public static void startMidlet() throws Exception {
        start();
    }

    /** Chooses New Game, the first row or the second when Resume is offered. */
    private static void newGame() {
        // When a paused game is saved, Resume takes row 0 and New Game moves to row 1.
        choose(midlet.resumeEnabled ? 1 : 0);
        // A new game sets appState to 11, while a resumed one sets 10, as the second test waits
        // for.
        waitFor("the game", () -> midlet.appState == 11 && midlet.display.getCurrent() == midlet.game);
    }

    private static void pausedToMenu() throws Exception {
        waitForMenu(false);
        // After a pause the menu offers Resume first, and record 3 holds 1 to mark a saved game;
        // `assertGameEnded` checks it back at 0.
        assertTrue(midlet.resumeEnabled);
        assertEquals("Resume", ((String[]) field(midlet.menuList, "itemNames"))[0]);
        assertArrayEquals(new byte[] {1}, record(3));
    }

    @Test
    public void newGameTicksWalksFiresAndPauses() throws Exception {
        newGame();
        assertEquals(20, state.posX);
        int ufo = state.ufoX;
        // A change in ufoX shows the game loop is ticking before any key is sent.
        waitFor("the UFO to move", () -> state.ufoX != ufo);

        press(RIGHT);
        tick();
        int x = state.posX, dropY = state.dropY;
        tick();
        tick();
        // the drop's y steps 15 a tick through 18 values
        int ticks = ((state.dropY - dropY) / 15 + 18) % 18;
        // If dropY rose by 30, ticks is (2 + 18) % 18 = 2 and posX must be x + 20. The +18 and %18
        // keep the count right when the drop wrapped between the readings, for example -240 / 15 +
        // 18 = 2.
        assertEquals(x + 10 * ticks, state.posX);
        release(RIGHT);
        touch().pointerPressed(30, 290); // the upper part of the walk-left button
        touch().pointerReleased(30, 290);
        // Lets the host handle both pointer events before the asserts read the state.
        settle();
        assertEquals(0, state.width);
        assertFalse(state.wonRound);

        key(FIRE);
        // Waiting first for the rocket to fly above y 270 keeps the end check from being met by
        // the state from before the launch.
        waitFor("the rocket's flight", () -> state.rocketInFlight && state.rocketY < 270);
        waitFor("the rocket's end", () -> !state.rocketInFlight);
        assertEquals(1, state.rocketsUsed);

        key(RIGHT_SOFT);
        pausedToMenu();
    }

    @Test
    public void pausedGameResumesWhereItWas() throws Exception {
        newGame();
        press(RIGHT);
        tick();
        tick();
        release(RIGHT);
        key(FIRE);
        waitFor("the rocket's end", () -> state.rocketsUsed == 1);
        tick();
        int x = state.posX;
        // The level set before the pause must survive the resume, which the 150 ms frame delay of
        // level 2 shows below.
        Diwali.gameLevel = 2;
        key(RIGHT_SOFT);
        pausedToMenu();

        int ufo = state.ufoX;
        choose(0);
        waitFor("the game", () -> midlet.appState == 10 && midlet.display.getCurrent() == midlet.game);
        waitFor("the UFO to move", () -> state.ufoX != ufo);
        assertEquals(x, state.posX);
        assertEquals(1, state.rocketsUsed);
        assertEquals(150, GameCanvas.frameDelay);

        key(FIRE);
        waitFor("a rocket in flight", () -> state.rocketInFlight);
        // A pause sent by the platform, with a rocket still flying, must save and return to the
        // menu just as the soft key does.
        MIDletBridge.getMIDletAccess().pauseApp();
        pausedToMenu();

        // A low drop left from the paused game must not count as a hit in the new game, which the
        // zero hitsTaken after one tick checks.
        state.paintedDropY = 300; // the drop was low at the pause
        newGame();
        assertEquals(20, state.posX);
        assertEquals(0, state.rocketsUsed);
        assertFalse(state.rocketInFlight);
        // A new game starts again at level 1 even though level 2 was saved.
        assertEquals(1, Diwali.gameLevel);
        tick();
        assertEquals(0, state.hitsTaken);
        key(RIGHT_SOFT);
        pausedToMenu();
    }

    @Test
    public void hitsLevelsAndGameEnds() throws Exception {
        // Third UFO hit.
        newGame();
        // Set directly, the third UFO hit is seen at the next tick, and endScreen 2 is the
        // level-change screen.
        state.ufoHits = 3;
        waitFor("the level change", () -> state.endScreen == 2);
        assertEquals(2, Diwali.gameLevel);
        // These are written during the level-change screen, so zeros after level 2 starts show the
        // counts are reset when the level begins.
        state.hitsTaken = 2;
        state.rocketsUsed = 4;
        waitFor("level 2", () -> state.endScreen == 0 && GameCanvas.frameDelay == 150);
        tick();
        assertEquals(0, state.ufoHits);
        assertEquals(0, state.hitsTaken);
        assertEquals(0, state.rocketsUsed);

        // Third hit taken: a drop falls onto the character.
        state.hitsTaken = 2;
        // Clearing dropHit and placing the drop at the character's x at y 200 makes it land as the
        // third hit.
        state.dropHit = false;
        state.dropX = state.posX;
        state.dropY = 200;
        waitFor("game over", () -> state.endScreen == 1);
        assertEquals(3, state.hitsTaken);
        assertGameEnded();

        // Fifth rocket used.
        newGame();
        // With four rockets already used, one FIRE is the fifth.
        state.rocketsUsed = 4;
        key(FIRE);
        waitFor("game over", () -> state.endScreen == 1);
        assertEquals(5, state.rocketsUsed);
        assertTrue(state.hitsTaken < 3);
        assertGameEnded();

        // Third UFO hit at level 3.
        newGame();
        // At level 3, a third UFO hit gives the congratulation screen (4) instead of a level
        // change.
        Diwali.gameLevel = 3;
        state.ufoHits = 3;
        waitFor("the congratulation", () -> state.endScreen == 4);
        assertGameEnded();
    }

    private static void assertGameEnded() throws Exception {
        // Every game end must return to the menu at level 1 with no Resume, and record 3 must be
        // back at 0.
        waitForMenu(false);
        waitFor("level 1", () -> Diwali.gameLevel == 1);
        assertFalse(midlet.resumeEnabled);
        assertArrayEquals(new byte[] {0}, record(3));
    }
}
