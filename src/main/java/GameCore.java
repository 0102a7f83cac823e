/*
 * Base canvas for the game: a loop thread calls the current screen's update, then repaints and
 * waits for that paint, sleeping 60 ms between passes, while the platform's paint, key and
 * visibility callbacks go straight to the same screen. Level and the seven item counts are static,
 * so every instance shares them. The constructor reads them from the record store, and saveRecords
 * writes them back as eight ints in one record. Subclasses supply setState, which chooses the
 * screen.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

// The canvas: its loop updates and repaints the current screen, and paint, keys and visibility go
// to that screen.
public abstract class GameCore extends Canvas implements Runnable {
    public static int level = 1;
    public static final int bonusLevel = 3;
    // The stats screen draws each remainder by countBase as one digit.
    public static final int countBase = 10;
    /**
     * Catches per item type, indexed by the type constants below. Records save and restore them in
     * this order, after level.
     */
    public static final int[] itemCounts = new int[7];
    // The item types by the role the collection scene gives them.
    public static final byte scatterItem = 0;
    public static final byte animatedItem = 1;
    public static final byte cornerItem = 2;
    public static final byte topItem = 3;
    public static final byte bottomItem = 4;
    public static final byte leftItem = 5;
    public static final byte sideItem = 6;
    public static final Random randomizer = new Random();
    public Font font;
    public int mode;
    public Screen screen;
    public volatile Thread thread;
    public final MIDlet midlet;
    public final Graphics graphics = new Graphics();

    public GameCore(MIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.font = new Font();
        GameCore.readRecords();
    }

    public abstract void setState(byte state);

    // 0..n-1.
    public static int random(int n) {
        // The unsigned shift clears the sign bit, so the remainder is never negative. n must be
        // positive, because % 0 throws ArithmeticException. Example: nextInt() of -5 shifts to
        // 2147483645, and 2147483645 % 3 gives 2.
        return (randomizer.nextInt() >>> 1) % n;
    }

    public static void refreshLevel() {
        // Animation ids from 19 on follow the level: level 1 loads animation 19, level 2 loads 20.
        Sprites.load(18 + level);
    }

    public final void saveRecords() {
        // Any failure in writing or in the record store is caught and ignored, and the game goes
        // on without saving.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(level);
            for (int i = 0; i < itemCounts.length; ++i) {
                out.writeInt(itemCounts[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("records", true);
            // A newly made store gets this first record as id 1, which is the id that later saves
            // and readRecords use.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    private static void readRecords() {
        try {
            RecordStore store = RecordStore.openRecordStore("records", true);
            if (store.getNumRecords() > 0) {
                // Reads the layout saveRecords writes: level, then itemCounts in index order. If
                // the record is short, readInt throws, the catch ignores it, and the values
                // already read stay.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                level = in.readInt();
                for (int i = 0; i < itemCounts.length; ++i) {
                    itemCounts[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public final void quit() {
        this.midlet.notifyDestroyed();
    }

    public final String getProperty(String name) {
        return this.midlet.getAppProperty(name);
    }

    // Runs until thread is set to another thread or null.
    public final void run() {
        // pauseApp and destroyApp clear thread, so this loop ends after its current pass.
        // startApp's new thread then runs a fresh loop.
        while (this.thread == Thread.currentThread()) {
            this.screen.update();
            this.repaint();
            // Blocks until the repaint has run, so the next update never overlaps the paint of the
            // frame before.
            this.serviceRepaints();
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(javax.microedition.lcdui.Graphics g) {
        // Screens draw through the shared wrapper, so the wrapper must hold this paint's platform
        // Graphics before the screen draws.
        this.graphics.g = g;
        this.screen.paint(this.graphics);
    }

    protected final void keyPressed(int key) {
        this.screen.onKeyPressed(key);
    }

    protected final void keyReleased(int key) {
        // Releasing any key reaches clearKey, which on the play screen stops Santa moving.
        this.screen.clearKey(key);
    }

    protected final void hideNotify() {
        this.screen.onHide();
    }

    protected final void showNotify() {
        this.screen.onShow();
    }
}
