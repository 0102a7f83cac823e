/*
 * Keeps the game's state number and picks its screen: state 10 is the play round, every other
 * state shares one menu screen, and construction begins in state 13.
 */
import javax.microedition.midlet.MIDlet;

public final class GameApp extends GameCore {
    public byte state;
    public final Sprites loader = new Sprites();
    public final GameScreen menus;
    public final PlayScreen play;

    public GameApp(MIDlet midlet) {
        super(midlet);
        this.menus = new GameScreen(this);
        this.play = new PlayScreen(this);
        // Both screens must exist by now, because setState hands one of them its first buildItems.
        this.setState((byte)13);
    }

    // Starts the new state's screen afresh, with no key held.
    public final void setState(byte state) {
        this.state = state;
        this.menus.selected = 0;
        this.menus.tick = 0;
        this.screen = state == 10 ? this.play : this.menus;
        this.screen.clearKey(0);
        this.screen.buildItems();
    }
}
