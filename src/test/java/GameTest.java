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
        choose(midlet.resumeEnabled ? 1 : 0);
        waitFor("the game", () -> midlet.appState == 11 && midlet.display.getCurrent() == midlet.game);
    }

    private static void pausedToMenu() throws Exception {
        waitForMenu(false);
        assertTrue(midlet.resumeEnabled);
        assertEquals("Resume", ((String[]) field(midlet.menuList, "itemNames"))[0]);
        assertArrayEquals(new byte[] {1}, record(3));
    }

    @Test
    public void newGameTicksWalksFiresAndPauses() throws Exception {
        newGame();
        assertEquals(20, state.posX);
        int ufo = state.stage;
        waitFor("the UFO to move", () -> state.stage != ufo);

        press(RIGHT);
        tick();
        int x = state.posX, bonus = state.bonus;
        tick();
        tick();
        // bonus, the drop's y, steps 15 a tick through 18 values
        int ticks = ((state.bonus - bonus) / 15 + 18) % 18;
        assertEquals(x + 10 * ticks, state.posX);
        release(RIGHT);
        touch().pointerPressed(30, 290); // the upper part of the walk-left button
        touch().pointerReleased(30, 290);
        settle();
        assertEquals(0, state.width);
        assertFalse(state.wonRound);

        key(FIRE);
        waitFor("the rocket's flight", () -> state.firstLaunch && state.ammo < 270);
        waitFor("the rocket's end", () -> !state.firstLaunch);
        assertEquals(1, state.maxProgress);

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
        waitFor("the rocket's end", () -> state.maxProgress == 1);
        tick();
        int x = state.posX;
        Diwali.gameLevel = 2;
        key(RIGHT_SOFT);
        pausedToMenu();

        int ufo = state.stage;
        choose(0);
        waitFor("the game", () -> midlet.appState == 10 && midlet.display.getCurrent() == midlet.game);
        waitFor("the UFO to move", () -> state.stage != ufo);
        assertEquals(x, state.posX);
        assertEquals(1, state.maxProgress);
        assertEquals(150, GameCanvas.frameDelay);

        key(FIRE);
        waitFor("a rocket in flight", () -> state.firstLaunch);
        MIDletBridge.getMIDletAccess().pauseApp();
        pausedToMenu();

        state.armor = 300; // the drop was low at the pause
        newGame();
        assertEquals(20, state.posX);
        assertEquals(0, state.maxProgress);
        assertFalse(state.firstLaunch);
        assertEquals(1, Diwali.gameLevel);
        tick();
        assertEquals(0, state.lives);
        key(RIGHT_SOFT);
        pausedToMenu();
    }

    @Test
    public void hitsLevelsAndGameEnds() throws Exception {
        // Third UFO hit.
        newGame();
        state.coins = 3;
        waitFor("the level change", () -> state.difficultyLevel == 2);
        assertEquals(2, Diwali.gameLevel);
        state.lives = 2;
        state.maxProgress = 4;
        waitFor("level 2", () -> state.difficultyLevel == 0 && GameCanvas.frameDelay == 150);
        tick();
        assertEquals(0, state.coins);
        assertEquals(0, state.lives);
        assertEquals(0, state.maxProgress);

        // Third hit taken: a drop falls onto the character.
        state.lives = 2;
        state.soundOn = false;
        state.speed = state.posX;
        state.bonus = 200;
        waitFor("game over", () -> state.difficultyLevel == 1);
        assertEquals(3, state.lives);
        assertGameEnded();

        // Fifth rocket used.
        newGame();
        state.maxProgress = 4;
        key(FIRE);
        waitFor("game over", () -> state.difficultyLevel == 1);
        assertEquals(5, state.maxProgress);
        assertTrue(state.lives < 3);
        assertGameEnded();

        // Third UFO hit at level 3.
        newGame();
        Diwali.gameLevel = 3;
        state.coins = 3;
        waitFor("the congratulation", () -> state.difficultyLevel == 4);
        assertGameEnded();
    }

    private static void assertGameEnded() throws Exception {
        waitForMenu(false);
        waitFor("level 1", () -> Diwali.gameLevel == 1);
        assertFalse(midlet.resumeEnabled);
        assertArrayEquals(new byte[] {0}, record(3));
    }
}
