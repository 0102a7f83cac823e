/*
 * Plays rounds through the emulator fixture. Each test enters from the main menu, steps updates
 * one at a time, and sets Santa's place or an item's type directly to force a catch or a miss.
 * Update 12 of a fresh round drops the first item, into slot 0, since every slot is free.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    GameApp app;

    @Before
    public void start() throws Exception {
        app = Emulator.start();
        app.setState((byte)3);
    }

    @Test
    public void newGameDrawsSantaAndThePauseLabelToTrackOne() {
        // Fire on a fresh main menu starts a new round in mode 3, with track 1.
        app.keyPressed(-5);
        assertEquals(10, app.state);
        assertEquals(3, app.mode);
        assertEquals(1, Storage.current());
        assertEquals(Emulator.colour(145), Emulator.pixel(app.play.santaX + 1, 223));
        assertEquals(Emulator.colour(43), Emulator.pixel(190, 230));
        // With 54 held, each update moves Santa 6 pixels right.
        app.keyPressed(54);
        int x = app.play.santaX;
        Emulator.update(1);
        assertEquals(x + 6, app.play.santaX);
    }

    @Test
    public void caughtItemCountsAndShowsInTheStats() {
        app.keyPressed(-5);
        Emulator.update(12);
        app.play.fallingType[0] = GameCore.bottomItem;
        // With Santa at the item's x their widths overlap, so the item is caught once its bottom
        // reaches santaY instead of falling past.
        app.play.santaX = app.play.fallingX[0];
        while (app.play.falling[0]) {
            Emulator.update(1);
        }
        assertEquals(1, GameCore.itemCounts[GameCore.bottomItem]);
        assertEquals(1, app.play.caught);
        app.setState((byte)7);
        app.keyPressed(-6);
        Emulator.update(1);
        assertEquals(Emulator.colour(92), Emulator.pixel(92, 57));
    }

    @Test
    public void missedItemIsGone() {
        app.keyPressed(-5);
        Emulator.update(12);
        // Santa goes to the far side, 210 when the item is left of centre and 0 otherwise, out of
        // its path.
        app.play.santaX = app.play.fallingX[0] < 120 ? 210 : 0;
        while (app.play.falling[0]) {
            Emulator.update(1);
        }
        // A missed item is freed once fallingY reaches 240.
        assertTrue(app.play.fallingY[0] >= 240);
    }

    @Test
    public void oddShapeRoundSwapsTheDirectionsWhileItLasts() {
        GameCore.level = GameCore.bonusLevel;
        app.setState((byte)3);
        // 54 and 53 open the bonus entry, second on a mode 0 menu, and start mode 4.
        app.keyPressed(54);
        app.keyPressed(53);
        assertEquals(4, app.mode);
        int x = app.play.santaX;
        // In mode 4 right moves left, and releasing the key stops Santa.
        app.keyPressed(54);
        Emulator.update(1);
        assertEquals(x - 6, app.play.santaX);
        app.keyReleased(54);
        Emulator.update(1);
        assertEquals(x - 6, app.play.santaX);
        app.keyPressed(-7);
        // Pausing and then firing resumes the same swapped round, so left now moves Santa right,
        // back to x.
        app.keyPressed(-5);
        app.keyPressed(-3);
        Emulator.update(1);
        assertEquals(x, app.play.santaX);
    }

    @Test
    public void completedLevelPlaysThroughTheCollectionBackIntoPlay() {
        app.keyPressed(-5);
        // One short of countBase, the next catch completes the level: state 7, mode 5 and the flag
        // set.
        app.play.caught = GameCore.countBase - 1;
        Emulator.update(12);
        app.play.santaX = app.play.fallingX[0];
        for (int i = 0; i < 100 && app.state == 10; ++i) {
            Emulator.update(1);
        }
        assertEquals(7, app.state);
        assertEquals(5, app.mode);
        assertTrue(Options.levelComplete);
        // The third update after -7 advances the level and returns to play in mode 2 with no
        // catches.
        app.keyPressed(-7);
        Emulator.update(2);
        assertEquals(7, app.state);
        Emulator.update(1);
        assertEquals(2, GameCore.level);
        assertEquals(10, app.state);
        assertEquals(2, app.mode);
        assertEquals(0, app.play.caught);
    }

    @Test
    public void pausedRoundResumesFromThePauseMenuAndTheMainMenu() {
        app.keyPressed(-5);
        Emulator.update(12);
        int y = app.play.fallingY[0];
        // Pausing and firing resumes in place, so the item has not moved.
        app.keyPressed(-6);
        assertEquals(6, app.state);
        app.keyPressed(53);
        assertEquals(10, app.state);
        assertEquals(y, app.play.fallingY[0]);
        app.keyPressed(-7);
        // -7 pauses again. Two downs and fire leave for the main menu, whose first entry, chosen
        // with fire, resumes the same round.
        app.keyPressed(-2);
        app.keyPressed(-2);
        app.keyPressed(-5);
        assertEquals(3, app.state);
        app.keyPressed(-5);
        assertEquals(10, app.state);
        assertTrue(app.play.falling[0]);
        assertEquals(y, app.play.fallingY[0]);
    }
}
