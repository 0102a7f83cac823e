/*
 * Thin wrapper that the screens draw through. Each call forwards to g, the platform Graphics that
 * GameCore.paint sets before every paint, so the calls only work once a paint has begun. Image
 * sizes come from the Sprites tables rather than from the images.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// The game's drawing calls on the lcdui Graphics of the current paint; images are Sprites ids.
public final class Graphics {
    public javax.microedition.lcdui.Graphics g;

    public final void setColor(int color) {
        this.g.setColor(color);
    }

    public final void fillRect(int x, int y, int width, int height) {
        this.g.fillRect(x, y, width, height);
    }

    public final void drawRect(int x, int y, int width, int height) {
        this.g.drawRect(x, y, width, height);
    }

    public final void drawImage(int id, int x, int y) {
        this.g.drawImage(Sprites.images[id], x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    public final int imageWidth(int id) {
        return Sprites.widths[id];
    }

    public final int imageHeight(int id) {
        return Sprites.heights[id];
    }

    // Transform 1 mirrors the image left to right.
    public final void drawTransformed(int id, int x, int y, int transform) {
        this.drawRegion(Sprites.images[id], 0, Sprites.widths[id], Sprites.heights[id], x, y, transform);
    }

    public final void drawRegion(Image image, int left, int width, int height, int x, int y, int transform) {
        // The region's top is always y 0 of the image, so only the left offset picks a region.
        // drawAnim uses this to cut frame n at n times the frame width.
        this.g.drawRegion(image, left, 0, width, height, transform == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    public final void setClip(int x, int y, int width, int height) {
        this.g.setClip(x, y, width, height);
    }

    public final void reset() {
        // Widens the clip back to the whole 240 by 240 screen.
        this.g.setClip(0, 0, 240, 240);
    }
}
