/*
 * Platform entry point. The first start builds the game canvas; every start shows it and runs a
 * new loop thread. Pausing or destroying clears the thread field, which stops that loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
    public GameApp app;

    protected void startApp() {
        if (this.app == null) {
            this.app = new GameApp(this);
        }
        Display.getDisplay(this).setCurrent(this.app);
        this.app.thread = new Thread(this.app);
        this.app.thread.start();
    }

    protected void pauseApp() {
        this.app.thread = null;
    }

    protected void destroyApp(boolean unconditional) {
        this.app.thread = null;
    }
}
