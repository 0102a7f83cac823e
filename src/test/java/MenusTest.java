/*
 * Drives the menu states through the emulator fixture by pressing keys and stepping updates
 * directly, then checks state, items, pixels and music. Emulator.start begins each test at level 1
 * with zero counts, sound on and mode 0. Negative key codes are the device's navigation and soft
 * keys; 48 to 57 are the digit keys '0' to '9'.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenusTest {
    GameApp app;

    @Before
    public void start() throws Exception {
        app = Emulator.start();
    }

    @Test
    public void loadingShowsItsBarThenTheSoundPrompt() {
        // Clearing image 145 lets the test see the loading screen load it again.
        Sprites.images[145] = null;
        app.setState((byte)13);
        // Partway through loading, the bar's grey reaches x 80 but not x 130, and white label text
        // sits just above y 112.
        Emulator.update(91);
        assertEquals(0x474747, Emulator.pixel(80, 120));
        assertEquals(0, Emulator.pixel(130, 120));
        assertTrue(Emulator.whitePixels(120, 112 - app.font.height - 3, 30, app.font.height) > 0);
        // That makes 181 updates still in loading; the 182nd moves to state 0, the same count
        // Emulator.start uses.
        Emulator.update(90);
        assertEquals(13, app.state);
        Emulator.update(1);
        assertEquals(0, app.state);
        assertNotNull(Sprites.images[145]);
    }

    @Test
    public void soundPromptTakesOnlySoftKeysThenLogoAndBlinkingTitle() {
        app.setState((byte)0);
        // Digit 5 is ignored here. -7 declines sound and -6 accepts it, and both lead to state 1.
        app.keyPressed(53);
        assertEquals(0, app.state);
        app.keyPressed(-7);
        assertFalse(Storage.isEnabled());
        assertEquals(1, app.state);
        app.setState((byte)0);
        app.keyPressed(-6);
        assertTrue(Storage.isEnabled());
        // State 1 lasts through 20 updates, and the 21st shows state 2 with white text. Seven
        // updates later the text is blinked off.
        Emulator.update(20);
        assertEquals(1, app.state);
        Emulator.update(1);
        assertEquals(2, app.state);
        assertTrue(Emulator.whitePixels(80, 180, 80, app.font.height) > 0);
        Emulator.update(7);
        assertEquals(0, Emulator.whitePixels(80, 180, 80, app.font.height));
        // Key 50 leaves the title for the main menu.
        app.keyPressed(50);
        assertEquals(3, app.state);
    }

    @Test
    public void mainMenuBrowsesOpensTheEntryShownAndQuits() {
        app.setState((byte)3);
        assertArrayEquals(new String[]{"Boshlash", "Tuzilganlari", "Sozlama", "Qo'llanma", "Haqida"}, app.menus.items);
        // Left at the first entry stays at 0, and six rights stop at the last entry, 4.
        app.keyPressed(-3);
        assertEquals(0, app.menus.selected);
        for (int i = 0; i < 6; ++i) {
            app.keyPressed(54);
        }
        assertEquals(4, app.menus.selected);
        // 52 steps back to entry 3, and 53 opens it as state 8.
        app.keyPressed(52);
        app.keyPressed(53);
        assertEquals(8, app.state);
        GameCore.level = GameCore.bonusLevel;
        // Mode 1 puts the resume entry first, and reaching bonusLevel adds an entry third. Two
        // rights and -6 start that entry as play in mode 4.
        app.mode = 1;
        app.setState((byte)3);
        assertArrayEquals(new String[]{"Davomidan", "Boshlash", "G'alati shakl", "Tuzilganlari", "Sozlama", "Qo'llanma", "Haqida"}, app.menus.items);
        app.keyPressed(-4);
        app.keyPressed(-4);
        app.keyPressed(-6);
        assertEquals(10, app.state);
        assertEquals(4, app.mode);
        app.setState((byte)3);
        // -7 on the main menu quits, so the emulator no longer holds this MIDlet.
        app.keyPressed(-7);
        assertNotSame(app.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void settingsApplySoundOnLeavingAndSaveRecordsThatOutliveARestart() {
        app.setState((byte)4);
        assertEquals("Ovoz Bor", app.menus.items[0]);
        // -5 only changes the label; Storage follows when -7 leaves the settings.
        app.keyPressed(-5);
        assertEquals("Ovoz Yo'q", app.menus.items[0]);
        assertTrue(Storage.isEnabled());
        app.keyPressed(-7);
        assertFalse(Storage.isEnabled());
        assertEquals(-1, Storage.current());
        assertEquals(3, app.state);
        app.setState((byte)4);
        // Keys 56 and 53 act as down and fire here, and the moves end on the entry that opens
        // state 12.
        for (int i = 0; i < 3; ++i) {
            app.keyPressed(-2);
        }
        app.keyPressed(-1);
        app.keyPressed(56);
        app.keyPressed(53);
        assertEquals(12, app.state);
        // Leaving state 12 takes effect on the next update: -7 returns to settings, while -6 saves
        // and goes to the main menu.
        app.keyPressed(-7);
        Emulator.update(1);
        assertEquals(4, app.state);
        app.setState((byte)12);
        GameCore.level = GameCore.bonusLevel;
        GameCore.itemCounts[2] = 7;
        app.keyPressed(-6);
        Emulator.update(1);
        assertEquals(3, app.state);
        // Counts are cleared in memory, so the new GameApp's constructor can only get them back
        // from the record store.
        GameCore.level = 1;
        GameCore.itemCounts[2] = 0;
        GameApp restarted = new GameApp(app.midlet);
        assertEquals(GameCore.bonusLevel, GameCore.level);
        assertEquals(7, GameCore.itemCounts[2]);
        restarted.setState((byte)3);
        // With mode 0 there is no resume entry, so the bonus entry comes second.
        assertEquals("G'alati shakl", restarted.menus.items[1]);
    }

    @Test
    public void textPagesWrapScrollWithinTheirBoundAndGoBack() {
        // State 8's items are wrapped lines of one text, each at most 185 pixels wide; joined with
        // spaces they give back that text.
        app.setState((byte)8);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < app.menus.items.length; ++i) {
            assertTrue(app.font.stringWidth(app.menus.items[i]) <= 185);
            text.append(i == 0 ? "" : " ").append(app.menus.items[i]);
        }
        assertEquals("Bu o'yinni o'ynash oson emas,lekin o'ynasa bo'ladi.Buning uchun tugmalarni teskari bosish kerak.", text.toString());
        app.keyPressed(-2);
        assertEquals(0, app.menus.selected);
        app.keyPressed(-7);
        assertEquals(3, app.state);
        app.setState((byte)9);
        assertEquals("V.1.0.0", app.menus.items[1]);
        // bound is the last first row the page scrolls to, and extra presses of 56 stop there.
        int bound = app.menus.items.length - app.menus.visibleRows;
        assertTrue(bound > 0);
        for (int i = 0; i <= bound; ++i) {
            app.keyPressed(56);
        }
        assertEquals(bound, app.menus.selected);
        app.keyPressed(-1);
        assertEquals(bound - 1, app.menus.selected);
        app.keyPressed(-7);
        assertEquals(3, app.state);
    }

    @Test
    public void collectionShowsEarnedDecorationsStatsAndTheLevelCompletion() {
        // Reaching countBase of the top item shows image 138 at (165, 60). One fewer shows image
        // 7, picked up on the next paint without a new setState.
        GameCore.itemCounts[GameCore.topItem] = GameCore.countBase;
        GameCore.itemCounts[4] = 13;
        app.setState((byte)7);
        assertEquals(Emulator.colour(138), Emulator.pixel(165, 60));
        GameCore.itemCounts[GameCore.topItem] = GameCore.countBase - 1;
        assertEquals(Emulator.colour(7), Emulator.pixel(165, 60));
        // -6 opens the stats, state 11, on the next update. A count of 13 leaves remainder 3,
        // drawn as image 94.
        app.keyPressed(-6);
        Emulator.update(1);
        assertEquals(11, app.state);
        assertEquals(Emulator.colour(94), Emulator.pixel(92, 57));
        // -7 in the stats returns to the collection within two updates, and another -7 goes to the
        // main menu.
        app.keyPressed(-7);
        Emulator.update(2);
        assertEquals(7, app.state);
        app.keyPressed(-7);
        Emulator.update(1);
        assertEquals(3, app.state);
        // With levelComplete set, the second update draws animation 3. The third advances the
        // level and clears the flag, and the level then stays put.
        Options.levelComplete = true;
        app.setState((byte)7);
        Emulator.update(2);
        assertEquals(Emulator.rgb(Sprites.strips[3], 0, 0), Emulator.pixel(170, 195));
        assertEquals(1, GameCore.level);
        Emulator.update(1);
        assertEquals(2, GameCore.level);
        assertFalse(Options.levelComplete);
        Emulator.update(5);
        assertEquals(2, GameCore.level);
    }

    @Test
    public void pauseMenuResumesOpensSettingsAndLeavesForTheMainMenu() {
        app.setState((byte)6);
        // One down and fire on the pause menu open settings, state 5, which has two entries; -7
        // comes back to the pause menu.
        app.keyPressed(-2);
        app.keyPressed(-5);
        assertEquals(5, app.state);
        assertEquals(2, app.menus.items.length);
        app.keyPressed(-7);
        assertEquals(6, app.state);
        for (int i = 0; i < 3; ++i) {
            // Three presses of 56 reach the entry that leaves for the main menu. It sets mode 1,
            // so the menu offers resume first.
            app.keyPressed(56);
        }
        app.keyPressed(53);
        assertEquals(3, app.state);
        assertEquals(1, app.mode);
        assertEquals("Davomidan", app.menus.items[0]);
        app.setState((byte)6);
        // -6 resumes play in mode 2, which keeps the round as it was.
        app.keyPressed(-6);
        assertEquals(10, app.state);
        assertEquals(2, app.mode);
    }

    @Test
    public void musicFollowsTheScreensAndTheCanvasVisibility() {
        // The main menu plays track 0 and the collection track 5. Hiding stops the track and
        // showing restarts the screen's own track. The pause menu plays none, and with sound off
        // setState starts nothing.
        app.setState((byte)3);
        assertEquals(0, Storage.current());
        app.setState((byte)7);
        assertEquals(5, Storage.current());
        app.hideNotify();
        assertEquals(-1, Storage.current());
        app.showNotify();
        assertEquals(0, Storage.current());
        app.setState((byte)6);
        app.hideNotify();
        app.showNotify();
        assertEquals(-1, Storage.current());
        Storage.setEnabled(false);
        app.setState((byte)3);
        assertEquals(-1, Storage.current());
    }
}
