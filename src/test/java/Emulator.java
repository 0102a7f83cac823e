import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game once in MicroEmulator's Headless, then stops its loop so that tests drive the
// canvas themselves: updates, paints and keys.
public final class Emulator {
    static GameApp app;

    static GameApp start() throws Exception {
        if (app == null || MIDletBridge.getCurrentMIDlet() != app.midlet) {
            Headless.main(new String[]{"--device", "device/device.xml", "--propertiesjad", "game.jad", "--appclassloader", "system", "GameMIDlet"});
            GameMIDlet midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
            Thread loop = midlet.app.thread;
            midlet.pauseApp();
            loop.join();
            app = midlet.app;
            update(182);
        }
        GameCore.level = 1;
        for (int i = 0; i < GameCore.itemCounts.length; ++i) {
            GameCore.itemCounts[i] = 0;
        }
        Options.levelComplete = false;
        Storage.setEnabled(true);
        app.mode = 0;
        return app;
    }

    static void update(int times) {
        for (int i = 0; i < times; ++i) {
            app.screen.update();
        }
    }

    static Image paint() {
        Image image = Image.createImage(240, 240);
        app.paint(image.getGraphics());
        return image;
    }

    // Paints the canvas and gives the colour at (x, y).
    static int pixel(int x, int y) {
        return rgb(paint(), x, y);
    }

    // Paints the canvas and counts the white (text) pixels in the rectangle.
    static int whitePixels(int x, int y, int width, int height) {
        int[] rgb = new int[width * height];
        paint().getRGB(rgb, 0, width, x, y, width, height);
        int count = 0;
        for (int i = 0; i < rgb.length; ++i) {
            if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF) ++count;
        }
        return count;
    }

    static int rgb(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    // The plain colour of a placeholder image.
    static int colour(int id) {
        return rgb(Sprites.images[id], 0, 0);
    }
}
