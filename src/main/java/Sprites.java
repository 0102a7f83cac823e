import java.io.IOException;
import javax.microedition.lcdui.Image;

// The images, by id 0..175, and the animations: each a strip of square frames, left to right.
public final class Sprites {
    public static final Image[] images = new Image[176];
    public static final int[] widths = new int[176];
    public static final int[] heights = new int[176];
    public static final Image[] strips = new Image[27];
    public static final int[] frameWidths = new int[27];
    public static final int[] frameCounts = new int[27];
    public static final int[] frames = new int[27];

    // The loading screen's step i loads image i; an id with no image is left empty.
    public final void step(int id) {
        try {
            images[id] = Image.createImage("/img/" + id + ".png");
            widths[id] = images[id].getWidth();
            heights[id] = images[id].getHeight();
        } catch (IOException e) {
        }
    }

    // Loads an animation and rewinds it to its first frame.
    public static void load(int id) {
        try {
            strips[id] = Image.createImage("/anim/" + id + ".png");
        } catch (IOException e) {
            return;
        }
        frameWidths[id] = strips[id].getHeight();
        frameCounts[id] = strips[id].getWidth() / frameWidths[id];
        frames[id] = 0;
    }

    // Moves to the next frame; at the end a looping animation starts again, another stays on its
    // last frame.
    public static void update(int id, boolean loop) {
        if (++frames[id] < frameCounts[id]) return;
        frames[id] = loop ? 0 : frameCounts[id] - 1;
    }

    public static boolean isDone(int id) {
        return frames[id] == frameCounts[id] - 1;
    }

    public static void drawAnim(Graphics graphics, int id, int x, int y, int transform) {
        graphics.drawRegion(strips[id], frames[id] * frameWidths[id], frameWidths[id], frameWidths[id], x, y, transform);
    }
}
