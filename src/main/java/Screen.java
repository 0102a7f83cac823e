// One screen of the game: GameApp hands the current state's screen the loop's updates, the paints
// and the keys.
public interface Screen {
    void buildItems();

    void onHide();

    void onShow();

    void update();

    void paint(Graphics graphics);

    void clearKey(int key);

    void onKeyPressed(int key);
}
