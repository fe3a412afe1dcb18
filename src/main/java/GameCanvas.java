/*
 * Runs a one-screen arcade game on a full-screen MIDP canvas. A walking character at the bottom
 * fires rockets upward at a UFO that sweeps across the top and drops a projectile. The worker
 * thread in run advances the game once per tick, waits frameDelay milliseconds and then asks for a
 * repaint. paint draws every layer and also runs the rocket-versus-UFO hit test and steps the
 * animation frame counters. All of this goes through the shared SaveData object, which the key and
 * pointer handlers, run and paint all read and write. showNotify loads images and starts or wakes
 * the thread, and hideNotify releases them and ends the game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    /**
     * Drawn near the bottom right only while endScreen is 0, meaning play is in progress.
     */
    private Image pauseButton = null;
    /**
     * The UFO life image's position, set by resetLayout.
     */
    private int lifeBarX;
    private int lifeBarY;
    /**
     * The character life image's position, set by resetLayout.
     */
    private int characterLifeX;
    private int characterLifeY;
    /**
     * The owning midlet, used for sound, the backlight and the resumeMidlet callback when a game
     * ends or is left.
     */
    private Diwali midlet;
    /**
     * run keeps looping only while the current thread is the one stored here. showNotify creates
     * it once and afterwards only wakes it.
     */
    private Thread gameThread;
    private SaveData gameState;
    /**
     * The logical screen size used for clearing, the pause button and the start y. It is fixed
     * rather than read from the device.
     */
    private int screenWidth = 240;
    private int screenHeight = 320;
    /**
     * The size of one frame in the character sprite strips. drawCharacter clips to this box.
     */
    private int frameHeight;
    private int frameWidth;
    /**
     * Horizontal strips of character frames, one strip for each facing. drawCharacter picks a
     * frame by offset.
     */
    private Image charLeftImage;
    private Image charRightImage;
    private Image botalImage;
    /**
     * Only index 0 is drawn, both for the rocket and for its hit-test size.
     */
    private Image[] rocketImages;
    private Image ufoImage1;
    private Image ufoImage2;
    private Image[] congImages;
    private Image[] gameOverImages;
    private Image[] levelChangeImages;
    private Image[] thirdStateImages;
    private Image[] ufoBlastImages;
    private Image[] aanarBlastImages;
    private Image[] ufoBumImages;
    private Image[] characterLifeImages;
    private Image[] ufoLifeImages;
    private Image lifeIcon;
    /**
     * Chooses the next on-screen position of the ten-frame blast animation in paint.
     */
    private BoundedRandom randomizer;
    private Image background1;
    private Image background2;
    /**
     * Static tick wait in milliseconds, shared with the menu code through resumeGame.
     */
    public static int frameDelay;
    /**
     * True from a key or pointer press until its release. drawCharacter then shows frame 1 instead
     * of the standing frame 0.
     */
    private boolean keyHeld;
    /**
     * Written by the UI thread in showNotify and hideNotify and read by the game thread, so it is
     * volatile.
     */
    private volatile boolean running;
    /**
     * True while paint steps through the UFO explosion frames after a hit.
     */
    private boolean ufoBumActive;
    /**
     * The base y for the image drawn beside the character when a rocket is fired. paint draws it
     * 13 pixels higher, at 277.
     */
    private int botalY;
    /**
     * The centre y of the UFO explosion frames.
     */
    private int ufoBumY;
    
    /**
     * Sets the character frame size and the life image positions. It is called on every show and
     * on each level change.
     */
    private void resetLayout() {
        this.frameHeight = 57;
        this.frameWidth = 40;
        this.lifeBarX = 36;
        this.lifeBarY = 2;
        this.characterLifeX = 195;
        this.characterLifeY = 4;
    }
    
    /**
     * Resets the per-level values of a round. startGame uses it, and so does run when endScreen 2
     * finishes. It puts the drop just under the UFO at 20 pixels right of ufoX and y 65. It copies
     * that y into paintedDropY so run's hit test never sees a stale y. The rocket goes back to its
     * launch height of 270. It also clears the hit counters and restarts the frame counters at 1.
     * keys, shields and missiles are paint's animation counters, and ticks and maxTicks are the
     * blast position.
     */
    private void resetGameState() {
        this.gameState.rocketY = 270;
        this.gameState.dropY = 65;
        this.gameState.paintedDropY = this.gameState.dropY;
        this.gameState.ufoX = 0;
        this.gameState.dropX = this.gameState.ufoX + 20;
        this.gameState.points = 1;
        this.gameState.keys = 1;
        this.gameState.shields = 1;
        this.gameState.missiles = 1;
        this.gameState.ufoHits = 0;
        this.gameState.hitsTaken = 0;
        this.gameState.ticks = 50;
        this.gameState.maxTicks = 100;
        this.gameState.extra = 1;
        this.gameState.tutorialDone = false;
        this.gameState.dropHit = false;
        this.gameState.vibrateOn = false;
        this.gameState.autoSave = false;
        this.gameState.progress = 0;
        this.gameState.rocketsUsed = 0;
    }
    
    /**
     * Prepares a whole new game: layout size, round state, level 1, the character at x 20 and y
     * 240 (320 - 80) facing right (width 1) on walk frame 0, and cleared tables. It leaves
     * gameStopped as it is, so ticking begins only when resumeGame is called.
     */
    public final void startGame() {
        this.resetScreenSize();
        this.resetGameState();
        Diwali.gameLevel = 1;
        this.gameState.rocketInFlight = false;
        this.gameState.dirty = true;
        this.gameState.posX = 20;
        this.gameState.posY = this.screenHeight - 80;
        this.gameState.width = 1;
        this.gameState.height = 0;
        this.gameState.cheatUsed = false;
        this.gameState.wonRound = false;
        this.gameState.bossKilled = false;
        this.gameState.rated = false;
        this.gameState.hardMode = false;
        this.gameState.sfxVolume = 0;
        this.gameState.bonusUnlocked = false;
        this.gameState.brightness = 0;
        for (int i = 0; i < 5; ++i) {
            this.gameState.bestTimes[i] = 0;
            this.gameState.levelStars[i] = 0;
            this.gameState.medals[i] = 0;
        }
        for (int i = 0; i < 10; ++i) {
            this.gameState.highScores[i] = 0;
            this.gameState.shots[i] = 0;
            this.gameState.kills[i] = 0;
        }
        this.gameState.endScreen = 0;
        this.gameState.skinId = 0;
        this.gameState.checksum = 180;
        this.gameState.lastSaved = 0L;
        this.gameState.tutorialStep = 10;
        this.gameState.playTime = 0;
    }
    
    /**
     * Only acts while a game is running. A second call, or a call after run has set gameStopped
     * itself at the end of a session, changes nothing. The save in run is therefore requested at
     * most once per stop.
     */
    public final void requestExit() {
        if (!this.gameState.gameStopped) {
            this.gameState.bonusUnlocked = true;
            this.gameState.gameStopped = true;
        }
    }
    
    public final void resumeGame() {
    	// Current time plus the sub-second part of the old value, e.g. an old 12345 adds 345 ms.
    	// Clearing gameStopped lets the tick loop in run start.
    	this.gameState.lastSaved = System.currentTimeMillis() + this.gameState.lastSaved % 1000L;
    	this.gameState.gameStopped = false;
    	// The menu set the level-1 delay; each level past the first takes 50 ms off it.
    	GameCanvas.frameDelay = 200 - 50 * (Diwali.gameLevel - 1);
    }
    
    /**
     * The arrays are sized to the number of frames that showNotify loads into them, and the images
     * themselves load on show. gameStopped starts true, so the thread stays out of the tick loop
     * until resumeGame.
     */
    public GameCanvas(final Diwali midlet, final SaveData gameState) {
        this.rocketImages = new Image[2];
        this.congImages = new Image[2];
        this.gameOverImages = new Image[2];
        this.levelChangeImages = new Image[2];
        this.thirdStateImages = new Image[2];
        this.ufoBlastImages = new Image[3];
        this.aanarBlastImages = new Image[10];
        this.ufoBumImages = new Image[5];
        this.characterLifeImages = new Image[4];
        this.ufoLifeImages = new Image[4];
        this.randomizer = new BoundedRandom();
        this.keyHeld = false;
        this.running = false;
        this.botalY = 290;
        this.ufoBumY = 60;
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.gameState = gameState;
        this.gameState.gameStopped = true;
        GameCanvas.frameDelay = 200;
    }
    
    /**
     * Maps touch areas along the bottom edge to actions. The far right (x 200-240, y 300-320)
     * sends key code -7, which exits. The left area sends -3 and the right area sends -4, and
     * keyPressed must map these to a direction through getGameAction before any walking starts.
     * The middle area (x 70-115) repeats keyPressed's fire logic inline rather than routing
     * through it.
     */
    public final void pointerPressed(final int n, final int n2) {
        this.keyHeld = true;
        if (n > 200 && n < 240 && n2 > 300 && n2 < 320) {
            this.keyPressed(-7);
        }
        if (n > 18 && n < 55 && n2 > 280 && n2 < 320) {
            this.keyPressed(-3);
        }
        if (n > 70 && n < 115 && n2 > 280 && n2 < 320) {
            // Fires only during play, while no rocket is in flight and rocketsUsed is at most 5.
            // The rocket starts beside the hand the character faces: with posX 20 facing right,
            // rocketX is 50, and facing left it is 10.
            if (this.gameState.endScreen == 0 && this.gameState.rocketsUsed <= 5 && !this.gameState.rocketInFlight) {
                // hardMode makes the next paint draw the image beside the character once.
                // vibrateOn lets paint draw the flying rocket.
                this.gameState.hardMode = true;
                this.gameState.rocketInFlight = true;
                this.gameState.vibrateOn = true;
                if (this.gameState.width == 1) {
                    this.gameState.rocketX = this.gameState.posX + 30;
                }
                else {
                    this.gameState.rocketX = this.gameState.posX - 10;
                }
            }
            // Runs only when sfxVolume is 0. It stops walking and sets rated, and the next paint
            // reads rated and clears it.
            if (!this.gameState.rated && this.gameState.sfxVolume == 0) {
            	System.out.println("Tester123");
            	this.gameState.wonRound = false;
                this.gameState.rated = true;
                System.out.println("??????");
            }
        }
        if (n > 135 && n < 175 && n2 > 280 && n2 < 320) {
            this.keyPressed(-4);
        }
    }
    
    /**
     * Any release clears keyHeld, so drawCharacter's standing pose falls back to frame 0.
     */
    public final void pointerReleased(final int n, final int n2) {
        this.keyHeld = false;
        // Release areas match the press areas, so lifting the finger there stops walking.
        if (n > 18 && n < 55 && n2 > 280 && n2 < 320) {
            // Clearing wonRound stops run from moving the character, and height 0 resets the walk
            // frame.
            this.gameState.wonRound = false;
            this.gameState.height = 0;
        }
        if (n > 135 && n < 175 && n2 > 280 && n2 < 320) {
            this.gameState.wonRound = false;
            // Releasing on the right area leaves the character facing right.
            this.gameState.width = 1;
        }
    }
    
    /**
     * Works like pointerReleased, but for the LEFT and RIGHT game actions of hardware keys.
     */
    public final void keyReleased(final int n) {
        this.keyHeld = false;
        switch (this.getGameAction(n)) {
            case Canvas.LEFT: {
                this.gameState.wonRound = false;
                this.gameState.height = 0;
                break;
            }
            case Canvas.RIGHT: {
                this.gameState.wonRound = false;
                this.gameState.width = 1;
                break;
            }
        }
    }
    
    /**
     * Key code -7 leaves the game only during play, not while an end screen is shown. Before the
     * switch, the key code is turned into a game action.
     */
    public final void keyPressed(final int n) {
        this.keyHeld = true;
        if (n == -7 && this.gameState.endScreen == 0) {
            this.requestExit();
        }
        switch (this.getGameAction(n)) {
            case Canvas.LEFT: {
                // Ignored while already walking, so holding or repeating the key does not restart
                // the walk frame counter.
                if (!this.gameState.wonRound) {
                    this.gameState.wonRound = true;
                    // width holds the facing, with 0 for left and 1 for right. drawCharacter, the
                    // rocket start x and the image drawn beside the character all depend on it.
                    this.gameState.width = 0;
                    this.gameState.height = 0;
                    break;
                }
                break;
            }
            case Canvas.RIGHT: {
                if (!this.gameState.wonRound) {
                    this.gameState.wonRound = true;
                    this.gameState.width = 1;
                    this.gameState.height = 0;
                    break;
                }
                break;
            }
            // A new rocket is allowed only during play, while fewer than six have been used and
            // none is in flight.
            case Canvas.FIRE:
            case Canvas.KEY_NUM5: {
                if (this.gameState.endScreen == 0 && this.gameState.rocketsUsed <= 5 && !this.gameState.rocketInFlight) {
                    this.gameState.hardMode = true;
                    this.gameState.rocketInFlight = true;
                    this.gameState.vibrateOn = true;
                    if (this.gameState.width == 1) {
                        this.gameState.rocketX = this.gameState.posX + 30;
                    }
                    else {
                        this.gameState.rocketX = this.gameState.posX - 10;
                    }
                }
                if (!this.gameState.rated && this.gameState.sfxVolume == 0) {
                	System.out.println("Tester123");
                	this.gameState.wonRound = false;
                    this.gameState.rated = true;
                    System.out.println("??????");
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Stops the game and drops every image reference so the memory can be reclaimed while the
     * canvas is hidden. showNotify reloads only the entries that are null. Clearing running sends
     * the thread into wait() after the tick loop ends.
     */
    public final void hideNotify() {
        this.running = false;
        this.midlet.stopSound();
        this.background1 = null;
        this.background2 = null;
        this.charLeftImage = null;
        this.charRightImage = null;
        this.ufoImage1 = null;
        this.ufoImage2 = null;
        this.botalImage = null;
        for (int i = 0; i < 2; ++i) {
            this.rocketImages[i] = null;
        }
        this.congImages[0] = null;
        this.congImages[1] = null;
        this.gameOverImages[0] = null;
        this.gameOverImages[1] = null;
        this.levelChangeImages[0] = null;
        this.levelChangeImages[1] = null;
        this.lifeIcon = null;
        for (int i = 0; i < 10; ++i) {
            this.aanarBlastImages[i] = null;
        }
        for (int i = 0; i < 3; ++i) {
            this.ufoBlastImages[i] = null;
        }
        for (int i = 0; i < 5; ++i) {
            this.ufoBumImages[i] = null;
        }
        for (int i = 0; i < 4; ++i) {
            this.characterLifeImages[i] = null;
        }
        for (int i = 0; i < 4; ++i) {
            this.ufoLifeImages[i] = null;
        }
        this.pauseButton = null;
        // Only a hint to the VM to collect the released images now.
        System.gc();
        // Leaves the game through the same path as the exit key, so run saves state once the loop
        // notices gameStopped.
        this.requestExit();
        this.ufoImage2 = (this.ufoImage1 = null);
    }
    
    /**
     * Clears the walking, fire-image and rated flags so no half-finished input carries over from
     * before the hide. Then it restores the fixed screen size and layout.
     */
    public final void showNotify() {
    	this.gameState.wonRound = false;
        this.gameState.cheatUsed = false;
        this.gameState.hardMode = false;
        this.gameState.rated = false;
        this.resetScreenSize();
        this.resetLayout();
        try {
            // Each image is loaded only when its reference is null. The first show loads all of
            // them, and a later show reloads only what hideNotify released.
            if (this.background1 == null) {
                this.background1 = Image.createImage("/BG1.png");
            }
            if (this.background2 == null) {
                this.background2 = Image.createImage("/BG2.png");
            }
            if (this.charLeftImage == null) {
                this.charLeftImage = Image.createImage("/char/charleft.png");
            }
            if (this.charRightImage == null) {
                this.charRightImage = Image.createImage("/char/charright.png");
            }
            if (this.ufoImage1 == null) {
                this.ufoImage1 = Image.createImage("/char/UFO/UFO-1.png");
            }
            if (this.ufoImage2 == null) {
                this.ufoImage2 = Image.createImage("/char/UFO/UFO-2.png");
            }
            if (this.botalImage == null) {
                this.botalImage = Image.createImage("/BOTAL/PNG-8/BOTAL.png");
            }
            for (int i = 0; i < 2; ++i) {
                if (this.rocketImages[i] == null) {
                    // Rocket frames are numbered from 1 in resource names. The UFO blast frames
                    // below are numbered from 0.
                    this.rocketImages[i] = Image.createImage("/ROCKET/" + (i + 1) + ".png");
                }
            }
            if (this.congImages[0] == null) {
                this.congImages[0] = Image.createImage("/end/cong1.png");
            }
            if (this.congImages[1] == null) {
                this.congImages[1] = Image.createImage("/end/cong2.png");
            }
            if (this.gameOverImages[0] == null) {
                this.gameOverImages[0] = Image.createImage("/end/game-over1.png");
            }
            if (this.gameOverImages[1] == null) {
                this.gameOverImages[1] = Image.createImage("/end/game-over2.png");
            }
            if (this.levelChangeImages[0] == null) {
                this.levelChangeImages[0] = Image.createImage("/end/level-change1.png");
            }
            if (this.levelChangeImages[1] == null) {
                this.levelChangeImages[1] = Image.createImage("/end/level-change2.png");
            }
            if (this.lifeIcon == null) {
                this.lifeIcon = Image.createImage("/LIFE BAR & B.G/ROCKET/1.png");
            }
            for (int i = 0; i < 10; ++i) {
                if (this.aanarBlastImages[i] == null) {
                    this.aanarBlastImages[i] = Image.createImage("/Aanar Blast/" + (i + 1) + ".png");
                }
            }
            for (int i = 0; i < 3; ++i) {
                if (this.ufoBlastImages[i] == null) {
                    this.ufoBlastImages[i] = Image.createImage("/UFO-BLAST/PNG-24/" + i + ".png");
                }
            }
            for (int i = 0; i < 5; ++i) {
                if (this.ufoBumImages[i] == null) {
                    this.ufoBumImages[i] = Image.createImage("/UFO BUM/" + (i + 1) + ".png");
                }
            }
            for (int i = 0; i < 4; ++i) {
                if (this.characterLifeImages[i] == null) {
                    this.characterLifeImages[i] = Image.createImage("/LIFE BAR & B.G/CHARACTER-LIFE/" + (i + 1) + ".png");
                }
            }
            for (int i = 0; i < 4; ++i) {
                if (this.ufoLifeImages[i] == null) {
                    this.ufoLifeImages[i] = Image.createImage("/LIFE BAR & B.G/UFO-LIFE/" + (i + 1) + ".png");
                }
            }
            if (this.pauseButton == null) {
                this.pauseButton = Image.createImage("/button/Pause1.png");
            }
        }
        catch (Exception ex) {}
        // running is set before the thread is started or woken, so run does not fall straight back
        // into wait().
        this.running = true;
        if (this.gameThread == null) {
            this.gameThread = new Thread(this);
            this.gameThread.start();
        }
        else {
            synchronized (this) {
                try {
                    this.notify();
                }
                catch (Exception ex2) {}
            }
        }
    }
    
    /**
     * Outer loop: while running, it runs game ticks until gameStopped is set and then handles a
     * pending save. Otherwise it sleeps until showNotify notifies. Each tick runs the end-screen
     * state, walking, the drop's fall and hit test, UFO motion and the rocket's climb, in that
     * order. Then it waits frameDelay and requests a repaint.
     */
    @Override
    public final void run() {
        final Thread currentThread = Thread.currentThread();
        while (currentThread == this.gameThread) {
            if (this.running) {
                // gameStopped true means no game is in progress. The constructor and requestExit set
                // it, and resumeGame clears it to start ticking.
                while (!this.gameState.gameStopped) {

                	System.out.println("*****************************************************");
                    // endScreen 0 is play. Values 1 to 4 are end screens that paint shows: 1 game
                    // over, 2 level change, 3 thirdStateImages and 4 congratulations.
                    switch (this.gameState.endScreen) {
                        case 0: {
                            // Since hitsTaken < 3 is already required, this reduces to rocketsUsed <
                            // 5. Three hits taken or five rockets used leads to state 1. Three UFO
                            // hits leads to state 2, or to state 4 when Diwali.gameLevel is
                            // already 3.
                            if (this.gameState.hitsTaken < 3 && (this.gameState.rocketsUsed < 5 || this.gameState.hitsTaken >= 3)) {
                                if (this.gameState.ufoHits >= 3) {
                                    if (Diwali.gameLevel == 3) {
                                        this.gameState.endScreen = 4;
                                    }
                                    else {
                                        this.gameState.endScreen = 2;
                                        ++Diwali.gameLevel;
                                    }
                                }
                            }
                            else {
                                this.gameState.endScreen = 1;
                            }
                            // While walking, height is the walk frame and counts 1 to 6, then goes
                            // back to 0 after the move. The move is therefore 10 pixels on every
                            // walking tick. The clamp keeps x from 5 to 205 (240 - 40 + 5).
                            if (this.gameState.wonRound) {
                                ++this.gameState.height;
                                if (this.gameState.width == 0) {
                                    if (this.gameState.height != 0) {
                                        this.gameState.posX -= 10;
                                    }
                                }
                                else if (this.gameState.height != 0) {
                                    this.gameState.posX += 10;
                                }
                                if (this.gameState.height == 6) {
                                    this.gameState.height = 0;
                                }
                                if (this.gameState.posX > this.screenWidth - this.frameWidth + 5) {
                                    this.gameState.posX = this.screenWidth - this.frameWidth + 5;
                                }
                                else if (this.gameState.posX <= 5) {
                                    this.gameState.posX = 5;
                                }
                            }
                            // While cheatUsed is set, the thread only repaints and skips all
                            // updates until another thread clears it, as showNotify does.
                            if (this.gameState.cheatUsed) {
                                while (this.gameState.cheatUsed) {
                                    this.repaint();
                                }
                            }
                            break;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4: {
                            // musicTrack cycles 0 to 4, and brightness goes up on the even values
                            // 0, 2 and 4, which is three ticks in five. paint alternates two
                            // images by brightness parity. The screen ends when brightness reaches
                            // 10. Each of these ticks also sleeps 20 ms on top of the frameDelay
                            // wait.
                            if (this.gameState.musicTrack % 2 == 0) {
                                ++this.gameState.brightness;
                            }
                            try {
                                Thread.sleep(20L);
                                this.gameState.musicTrack = (byte)((this.gameState.musicTrack + 1) % 5);
                            }
                            catch (Exception ex3) {}
                            if (this.gameState.brightness >= 10) {
                                this.gameState.brightness = 0;
                                if (this.gameState.endScreen == 2) {
                                    // next level runs faster
                                    this.gameState.endScreen = 0;
                                    // Each level change takes 50 ms off the tick wait. Starting
                                    // from the constructor's 200, two level changes give 150 and
                                    // then 100. frameDelay is static: the menu sets it back to
                                    // 200, and resumeGame sets the level's value again.
                                    GameCanvas.frameDelay -= 50;
                                    // The level change restores the layout and the round state,
                                    // but the level number was already raised when endScreen
                                    // became 2.
                                    this.resetLayout();
                                    this.resetGameState();
                                }
                                else {
                                    // This ends the session. Setting gameStopped stops the tick loop,
                                    // the state is saved, and the game level goes back to 1 for
                                    // the next game.
                                    this.gameState.dirty = false;
                                    this.gameState.gameStopped = true;
                                    // The session-end path saves with argument 1, while the exit
                                    // path further down uses 0.
                                    this.gameState.save(1);
                                    this.midlet.resumeMidlet();
                                    Diwali.gameLevel = 1;
                                }
                            }
                            break;
                        }
                    }
                    // extra climbs 5 per tick, and paint starts the blast animation once it passes
                    // 30. From resetGameState's 1 that is six ticks (31), and from paint's reset
                    // to 0 it is seven ticks (35).
                    this.gameState.extra += 5;
                    // The drop falls 15 pixels per tick through 65, 80, … 320. On the 18th tick it
                    // reaches 335, so it starts over under the UFO's current x + 20, and the hit
                    // flag is cleared for the new drop.
                    this.gameState.dropY += 15;
                    if (this.gameState.dropY > 320) {
                        this.gameState.dropY = 65;
                        this.gameState.dropX = this.gameState.ufoX + 20;
                        this.gameState.dropHit = false;
                    }
                    // This fires once per drop, because dropHit stays set until the drop resets.
                    // paintedDropY is the y that paint copied from dropY, so this test sees the last
                    // painted position. With posY 240 the first y that qualifies is 245 (65 + 12 ×
                    // 15). The x must lie within posX - 12 to posX + 30.
                    if (!this.gameState.dropHit && this.gameState.paintedDropY+5 >= this.gameState.posY && this.gameState.dropX >= this.gameState.posX - 12 && this.gameState.dropX <= this.gameState.posX + 30 ) {
                    	this.gameState.dropHit = true;
                        this.gameState.hitsTaken++;
                    }
                    if (this.gameState.ufoMovingRight) {
                        // The UFO moves 10 pixels per tick while ufoMovingRight or ufoMovingLeft is
                        // set. When the right-hand limit flips it to ufoMovingLeft, the block below
                        // runs in the same tick, so on a 240-wide screen a ufoX of 180 turns around
                        // and ends that tick at 170.
                        if (this.gameState.ufoX <= this.getWidth() - 70) {
                            this.gameState.ufoX += 10;
                        }
                        else {
                            this.gameState.ufoMovingRight = false;
                            this.gameState.ufoMovingLeft = true;
                        }
                    }
                    // Left limit: ufoX moves left while it is at least 10. At 0 the direction
                    // flips, and the rightward move takes place on the next tick.
                    if (this.gameState.ufoMovingLeft) {
                        if (this.gameState.ufoX >= 10) {
                            this.gameState.ufoX -= 10;
                        }
                        else {
                            this.gameState.ufoMovingRight = true;
                            this.gameState.ufoMovingLeft = false;
                        }
                    }
                    // The rocket climbs 25 pixels per tick: 270, 245, … 70, 45. At 45 it goes back
                    // to 270, frees the fire key and counts one rocket used. paint has already
                    // copied each drawn y into progress for the hit test.
                    if (this.gameState.rocketInFlight ) {
                        if (this.gameState.rocketY >= 70 ) {
                        	this.gameState.rocketY -= 25; 
                        }
                        else if (this.gameState.rocketY <= 45 ) {
                        	this.gameState.rocketY = 270;
                        	this.gameState.progress = 0;
                        	this.gameState.rocketsUsed++;
                        	this.gameState.rocketInFlight = false;
                        }
                    }

                    // A timed wait on this object rather than sleep. showNotify's notify on the
                    // same monitor can end it early.
                    synchronized (this) {
                        try {
                            this.wait(GameCanvas.frameDelay);
                        }
                        catch (InterruptedException ex4) {
                            ex4.printStackTrace();
                        }
                    }
                    // Only requests a paint. paint then runs on the UI thread and reads and
                    // changes the same state without locking.
                    this.repaint();
                }
                // bonusUnlocked is set only by requestExit. The save and the midlet callback
                // therefore run once per exit, not every time the loop finds gameStopped set.
                if (this.gameState.bonusUnlocked) {
                    try {
                        // A failed save is ignored, and control still returns to the midlet.
                        this.gameState.save(0);
                    }
                    catch (Exception ex5) {}
                    this.midlet.resumeMidlet();
                    this.gameState.bonusUnlocked = false;
                }
            }
            else {
                synchronized (this) {
                    try {
                        // running is checked again under the lock. If showNotify set it and
                        // notified between the outer check and here, the thread does not wait for
                        // a notify that has already happened.
                        if (!this.running) {
                            this.wait();
                        }
                    }
                    catch (Exception ex6) {}
                }
            }
        }
    }
    
    /**
     * n is the pose, n2 and n3 the top-left corner and n4 the facing. Poses map onto six strip
     * frames: 5 becomes 0 and 6 becomes 5. The strip is shifted left by n times frameWidth inside
     * the clip, so only frame n shows. For example, pose 3 at x 20 draws the strip at x -100, and
     * the clip from 20 to 60 shows strip pixels 120 to 160.
     */
    private void drawCharacter(final Graphics graphics, int n, final int n2, final int n3, final int n4) {
        graphics.setClip(n2, n3, this.frameWidth, this.frameHeight);
        n = ((n == 5) ? 0 : ((n > 5) ? (n - 1) : n));
        if (this.keyHeld && n == 0) {
            n = 1;
        }
        if (n4 == 0) {
            graphics.drawImage(this.charLeftImage, n2 - n * this.frameWidth, n3, Graphics.TOP | Graphics.LEFT);
        }
        else {
            graphics.drawImage(this.charRightImage, n2 - n * this.frameWidth, n3, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**
     * Fixed at 240 by 320 whatever the device reports. The UFO's right limit in run uses
     * getWidth() instead.
     */
    private void resetScreenSize() {
        this.screenWidth = 240;
        this.screenHeight = 320;
    }
    
    /**
     * Draws back to front: black fill, background, UFO, the image beside the character, rocket,
     * explosion, blast, drop, life images, rocket icons, and last the character or end-screen
     * image. Several game rules live here, such as the hit test and the frame counters, so their
     * pace follows the repaint rate.
     */
    public final void paint(final Graphics graphics) {
    	System.out.println("game canvas paint");
        this.midlet.backLightOn();
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // firstRun flips on every paint. Every other frame draws background1 alone, and the rest
        // also draw background2 at y 183.
        if (this.gameState.firstRun) {
            graphics.drawImage(this.background1, 0, 0, 0);
            this.gameState.firstRun = false;
        }
        else {
            graphics.drawImage(this.background1, 0, 0, 0);
            graphics.drawImage(this.background2, 0, 183, 0);
            this.gameState.firstRun = true;
        }
        if (this.gameState.endScreen == 0) {
            graphics.drawImage(this.pauseButton, 190, this.screenHeight - 20, 0);
        }
        // autoSave is true during the explosion, which hides the UFO. unlocked flips each paint,
        // so the second UFO image is drawn over the first on every other frame.
        if (!this.gameState.autoSave) {
            if (this.gameState.unlocked) {
                graphics.drawImage(this.ufoImage1, this.gameState.ufoX, 40, 0);
                this.gameState.unlocked = false;
            }
            else {
                graphics.drawImage(this.ufoImage1, this.gameState.ufoX, 40, 0);
                graphics.drawImage(this.ufoImage2, this.gameState.ufoX, 40, 0);
                this.gameState.unlocked = true;
            }
        }
        // Drawn only on the paint right after a fire, beside the hand the character faces. With
        // posX 20 facing right it sits at x 50 and y 277. musicOn records the facing, and clearing
        // hardMode keeps it from being drawn again.
        if (this.gameState.hardMode) {
            if (this.gameState.width == 1) {
                graphics.drawImage(this.botalImage, this.gameState.posX + 30, this.botalY - 13, Graphics.TOP | Graphics.LEFT);
                this.gameState.musicOn = false;
                this.gameState.hardMode = false;
            }
            else if (this.gameState.width == 0) {
                graphics.drawImage(this.botalImage, this.gameState.posX - 10, this.botalY - 13, Graphics.TOP | Graphics.LEFT);
                this.gameState.musicOn = true;
                this.gameState.hardMode = false;
            }
        }
        // The rocket is drawn only while in flight and while vibrateOn is set. Copying its y into
        // progress is what gives the hit test below a rocket position.
        if (this.gameState.rocketInFlight && (this.gameState.width == 1 || this.gameState.width == 0) && this.gameState.vibrateOn) {
            graphics.drawImage(this.rocketImages[0], this.gameState.rocketX, this.gameState.rocketY, Graphics.TOP | Graphics.LEFT);
            this.gameState.progress = this.gameState.rocketY;
        }
        // rocket versus UFO bounding-box hit test
        final int ufoX = this.gameState.ufoX;
        final int ufoWidth = this.ufoImage1.getWidth();
        final int ufoHeight = this.ufoImage1.getHeight();
        final int rocketX = this.gameState.rocketX;
        final int progress = this.gameState.progress;
        final int rocketWidth = this.rocketImages[0].getWidth();
        final int rocketHeight = this.rocketImages[0].getHeight();
        // Axis-aligned box overlap between the UFO (x ufoX, y 40) and the rocket (x rocketX, y
        // progress). Every comparison is strict, so boxes with equal left edges or equal top edges
        // do not count as touching.
        if ((ufoX > rocketX && ufoX < rocketX + rocketWidth || rocketX > ufoX && rocketX < ufoX + ufoWidth) && (40 > progress && 40 < progress + rocketHeight || progress > 40 && progress < ufoHeight + 40)) {
                // A hit hides the UFO and starts the explosion at frame counter 1. It adds one to
                // ufoHits, and run treats 3 as the end of the level. It stores the UFO's x in
                // health and zeroes progress.
                this.gameState.tutorialDone = true;
                this.gameState.autoSave = true;
                this.ufoBumActive = true;
                ++this.gameState.ufoHits;
                this.gameState.health = this.gameState.ufoX;
                this.gameState.missiles = 1;
                this.gameState.progress = 0;
        }
        // Five explosion frames centred on the UFO, one per paint.
        // State 6 shows the UFO again, and missiles stays at 6 until the next hit.
        if (this.ufoBumActive) {
            // With vibrateOn cleared the rocket is not drawn, and with progress at 0 the hit test
            // stays at rest while the explosion plays.
            this.gameState.vibrateOn = false;
            this.gameState.progress = 0;
            System.out.println(" UFO_BUM");
            switch (this.gameState.missiles) {
                case 1: {
                    graphics.drawImage(this.ufoBumImages[0], this.gameState.ufoX + 30, this.ufoBumY, Graphics.HCENTER | Graphics.VCENTER);
                    ++this.gameState.missiles;
                    break;
                }
                case 2: {
                    graphics.drawImage(this.ufoBumImages[1], this.gameState.ufoX + 30, this.ufoBumY, Graphics.HCENTER | Graphics.VCENTER);
                    ++this.gameState.missiles;
                    break;
                }
                case 3: {
                    graphics.drawImage(this.ufoBumImages[2], this.gameState.ufoX + 30, this.ufoBumY, Graphics.HCENTER | Graphics.VCENTER);
                    ++this.gameState.missiles;
                    break;
                }
                case 4: {
                    graphics.drawImage(this.ufoBumImages[3], this.gameState.ufoX + 30, this.ufoBumY, Graphics.HCENTER | Graphics.VCENTER);
                    ++this.gameState.missiles;
                    break;
                }
                case 5: {
                    graphics.drawImage(this.ufoBumImages[4], this.gameState.ufoX + 30, this.ufoBumY, Graphics.HCENTER | Graphics.VCENTER);
                    ++this.gameState.missiles;
                    break;
                }
                case 6: {
                    this.ufoBumActive = false;
                    this.gameState.autoSave = false;
                    this.gameState.vibrateOn = true;
                    this.gameState.tutorialDone = false;
                    break;
                }
            }
        }
        // A ten-frame animation, one frame per paint, with keys as the frame counter from 1 to 10.
        // It is drawn at ticks and maxTicks, used here as x and y.
        if (this.gameState.extra > 30) {
            switch (this.gameState.keys) {
                case 1: {
                    graphics.drawImage(this.aanarBlastImages[0], this.gameState.ticks, this.gameState.maxTicks, 0);
                    ++this.gameState.keys;
                    break;
                }
                case 2: {
                    graphics.drawImage(this.aanarBlastImages[1], this.gameState.ticks, this.gameState.maxTicks, 0);
                    ++this.gameState.keys;
                    break;
                }
                case 3: {
                    graphics.drawImage(this.aanarBlastImages[2], this.gameState.ticks, this.gameState.maxTicks, 0);
                    ++this.gameState.keys;
                    break;
                }
                case 4: {
                    graphics.drawImage(this.aanarBlastImages[3], this.gameState.ticks, this.gameState.maxTicks, 0);
                    ++this.gameState.keys;
                    break;
                }
                case 5: {
                    graphics.drawImage(this.aanarBlastImages[4], this.gameState.ticks, this.gameState.maxTicks, 0);
                    ++this.gameState.keys;
                    break;
                }
                case 6: {
                    graphics.drawImage(this.aanarBlastImages[5], this.gameState.ticks, this.gameState.maxTicks, 0);
                    ++this.gameState.keys;
                    break;
                }
                case 7: {
                    graphics.drawImage(this.aanarBlastImages[6], this.gameState.ticks, this.gameState.maxTicks, 0);
                    ++this.gameState.keys;
                    break;
                }
                case 8: {
                    graphics.drawImage(this.aanarBlastImages[7], this.gameState.ticks, this.gameState.maxTicks, 0);
                    ++this.gameState.keys;
                    break;
                }
                case 9: {
                    graphics.drawImage(this.aanarBlastImages[8], this.gameState.ticks, this.gameState.maxTicks, 0);
                    ++this.gameState.keys;
                    break;
                }
                case 10: {
                    graphics.drawImage(this.aanarBlastImages[9], this.gameState.ticks, this.gameState.maxTicks, 0);
                    // After the last frame the counter restarts and extra drops to 0, so the next
                    // blast waits until run pushes extra past 30 again.
                    this.gameState.keys = 1;
                    this.gameState.extra = 0;
                    System.out.println("param.abx:" + this.gameState.ticks);
                    System.out.println("param.aby:" + this.gameState.maxTicks);
                    try {
                        // The next blast position is drawn from the randomizer with bounds 10 and
                        // 200 for each axis. An exception here keeps the old position.
                        this.gameState.ticks = this.randomizer.nextBounded(10, 200);
                        this.gameState.maxTicks = this.randomizer.nextBounded(10, 200);
                        System.out.println("11111 param.abx:" + this.gameState.ticks);
                        System.out.println("1111 param.aby:" + this.gameState.maxTicks);
                        break;
                    }
                    catch (Exception ex) {
                        System.out.println("err annar blast ");
                        ex.printStackTrace();
                        break;
                    }
                }
            }
        }
        // rated is set by the fire handlers when sfxVolume is 0. One paint reads it, sets musicOn
        // and hintShown only when the character faces right, and always clears it.
        if (this.gameState.rated) {
            if (this.gameState.width == 1) {
                this.gameState.musicOn = true;
                this.gameState.hintShown = true;
            }
            this.gameState.rated = false;
        }
        // run's hit test reads paintedDropY, so the drop's y is handed over here, once per paint, and
        // by resetGameState.
        this.gameState.paintedDropY = this.gameState.dropY;
        // The falling drop cycles through three images, one per paint, with shields as the counter
        // from 1 to 3. It is drawn only during play.
        if (this.gameState.endScreen == 0) {
            switch (this.gameState.shields) {
                case 1: {
                    graphics.drawImage(this.ufoBlastImages[0], this.gameState.dropX, this.gameState.paintedDropY, 0);
                    ++this.gameState.shields;
                    break;
                }
                case 2: {
                    graphics.drawImage(this.ufoBlastImages[1], this.gameState.dropX, this.gameState.paintedDropY, 0);
                    ++this.gameState.shields;
                    break;
                }
                case 3: {
                    graphics.drawImage(this.ufoBlastImages[2], this.gameState.dropX, this.gameState.paintedDropY, 0);
                    this.gameState.shields = 1;
                    break;
                }
            }
        }
        // The character life image follows hitsTaken from 0 to 3. Any higher value draws no image.
        switch (this.gameState.hitsTaken) {
            case 0: {
                graphics.drawImage(this.characterLifeImages[0], this.characterLifeX, this.characterLifeY, 0);
                break;
            }
            case 1: {
                graphics.drawImage(this.characterLifeImages[1], this.characterLifeX, this.characterLifeY, 0);
                break;
            }
            case 2: {
                graphics.drawImage(this.characterLifeImages[2], this.characterLifeX, this.characterLifeY, 0);
                break;
            }
            case 3: {
                graphics.drawImage(this.characterLifeImages[3], this.characterLifeX, this.characterLifeY, 0);
                break;
            }
        }
        // The UFO life image follows ufoHits in the same way, from 0 to 3.
        switch (this.gameState.ufoHits) {
            case 0: {
                graphics.drawImage(this.ufoLifeImages[0], this.lifeBarX, this.lifeBarY, 0);
                break;
            }
            case 1: {
                graphics.drawImage(this.ufoLifeImages[1], this.lifeBarX, this.lifeBarY, 0);
                break;
            }
            case 2: {
                graphics.drawImage(this.ufoLifeImages[2], this.lifeBarX, this.lifeBarY, 0);
                break;
            }
            case 3: {
                graphics.drawImage(this.ufoLifeImages[3], this.lifeBarX, this.lifeBarY, 0);
                break;
            }
        }
        int lifeIconX = 140;
        // Draws one icon for each rocket left, 10 pixels apart from x 140. With rocketsUsed 2 that
        // is three icons at 140, 150 and 160. Nothing is drawn once five are used.
        for (int i = 1; i <= 5 - this.gameState.rocketsUsed; ++i) {
            graphics.drawImage(this.lifeIcon, lifeIconX, 6, 0);
            lifeIconX += 10;
        }
        switch (this.gameState.endScreen) {
            case 0: {
                boolean b = true;
                // Asks the midlet for sound 3 on every paint during play.
                this.midlet.playSound(3);
                // blink the character on alternate frames
                if (this.gameState.sfxVolume > 0) {
                    // For example, starting at sfxVolume 1, the character shows, is hidden, shows
                    // and is hidden over four paints, and then sfxVolume rests at 0.
                    if (this.gameState.sfxVolume % 2 == 0) {
                        b = false;
                    }
                    ++this.gameState.sfxVolume;
                    if (this.gameState.sfxVolume == 5) {
                        this.gameState.sfxVolume = 0;
                    }
                }
                // Walking draws the current walk frame, bossKilled draws pose 6 (strip frame 5),
                // and otherwise the standing pose is drawn.
                if (b) {
                    if (this.gameState.wonRound) {
                        this.drawCharacter(graphics, this.gameState.height, this.gameState.posX, this.gameState.posY, this.gameState.width);
                    }
                    else if (this.gameState.bossKilled) {
                        this.drawCharacter(graphics, 6, this.gameState.posX, this.gameState.posY, this.gameState.width);
                    }
                    else {
                        this.drawCharacter(graphics, 0, this.gameState.posX, this.gameState.posY, this.gameState.width);
                    }
                }
                graphics.setColor(255, 255, 255);
                break;
            }
            case 1: {
                // End screens flash between two images at y 75, picked by the parity of
                // brightness, which run raises.
                graphics.setColor(255, 255, 255);
                graphics.drawImage(this.gameOverImages[this.gameState.brightness % 2], 0, 75, 0);
                break;
            }
            case 2: {
                this.gameState.vibrateOn = false;
                graphics.setColor(255, 255, 255);
                graphics.drawImage(this.levelChangeImages[this.gameState.brightness % 2], 0, 75, 0);
                break;
            }
            case 3: {
                graphics.setColor(255, 255, 255);
                graphics.drawImage(this.thirdStateImages[this.gameState.brightness % 2], 0, 75, 0);
                break;
            }
            case 4: {
                graphics.setColor(255, 255, 255);
                graphics.drawImage(this.congImages[this.gameState.brightness % 2], 0, 75, 0);
                break;
            }
        }
        // The pause button is drawn again after the character so it stays on top.
        if (this.gameState.endScreen == 0) {
            graphics.drawImage(this.pauseButton, 195, this.screenHeight - 20, 0);
        }
    }
}
