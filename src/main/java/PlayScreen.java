// State 10, the game: Santa catches the falling items, and countBase catches complete the level.
public final class PlayScreen
implements Screen {
    public GameCore core;
    public int santaX;
    // -1 left, 1 right, 0 while no direction key is held.
    public int direction;
    // A round begun in mode 4 swaps the two directions.
    public boolean swapped;
    public int caught;
    public int tick;
    public final boolean[] falling = new boolean[8];
    public final byte[] fallingType = new byte[8];
    public final int[] fallingX = new int[8];
    public final int[] fallingY = new int[8];

    public PlayScreen(GameCore gameCore) {
        this.core = gameCore;
    }

    // Modes 3 and 4 begin a new round; mode 2 resumes the round as it was left.
    public final void buildItems() {
        Storage.play(1, true);
        if (this.core.mode == 2) return;
        this.swapped = this.core.mode == 4;
        this.santaX = 120 - Sprites.widths[145] / 2;
        this.tick = 0;
        this.clearRound();
    }

    // No catches and nothing falling.
    private void clearRound() {
        this.caught = 0;
        for (int i = 0; i < this.falling.length; ++i) {
            this.falling[i] = false;
        }
    }

    public final void onHide() {
        Storage.stop();
    }

    public final void onShow() {
        Storage.play(1, true);
    }

    // Santa stands on the bottom, above the soft-key labels.
    private static int santaY() {
        return 224 - Sprites.heights[145];
    }

    public final void update() {
        int santaY = PlayScreen.santaY();
        this.santaX = Math.max(0, Math.min(240 - Sprites.widths[145], this.santaX + (this.swapped ? -this.direction : this.direction) * 6));
        // A new item every 12 updates, at a random place along the top.
        if (++this.tick % 12 == 0) {
            for (int i = 0; i < this.falling.length; ++i) {
                if (this.falling[i]) continue;
                this.fallingType[i] = (byte)GameCore.random(GameScreen.itemImages.length);
                short image = GameScreen.itemImages[this.fallingType[i]];
                this.fallingX[i] = GameCore.random(240 - Sprites.widths[image]);
                this.fallingY[i] = -Sprites.heights[image];
                this.falling[i] = true;
                break;
            }
        }
        for (int i = 0; i < this.falling.length; ++i) {
            if (!this.falling[i]) continue;
            short image = GameScreen.itemImages[this.fallingType[i]];
            this.fallingY[i] += 4;
            if (this.fallingY[i] + Sprites.heights[image] >= santaY && this.fallingY[i] < santaY + Sprites.heights[145] && this.fallingX[i] + Sprites.widths[image] > this.santaX && this.fallingX[i] < this.santaX + Sprites.widths[145]) {
                this.falling[i] = false;
                ++GameCore.itemCounts[this.fallingType[i]];
                ++this.caught;
            } else if (this.fallingY[i] >= 240) {
                this.falling[i] = false;
            }
        }
        if (this.caught < GameCore.countBase) return;
        // The level is complete: state 7 plays animation 3, and its -7 resumes with no catches.
        this.clearRound();
        Options.levelComplete = true;
        this.core.mode = 5;
        this.core.setState((byte)7);
    }

    public final void paint(Graphics graphics) {
        graphics.reset();
        graphics.drawImage(144, 0, 0);
        for (int i = 0; i < this.falling.length; ++i) {
            if (!this.falling[i]) continue;
            graphics.drawImage(GameScreen.itemImages[this.fallingType[i]], this.fallingX[i], this.fallingY[i]);
        }
        graphics.drawImage(145, this.santaX, PlayScreen.santaY());
        this.core.font.drawString(graphics, 120, 4, new StringBuffer().append(this.caught).append("/").append(GameCore.countBase).toString(), 1);
        GameScreen.paintArrows(graphics, -1, 3);
    }

    public final void clearKey(int key) {
        this.direction = 0;
    }

    public final void onKeyPressed(int key) {
        switch (key) {
            case -7: 
            case -6: {
                this.core.setState((byte)6);
                return;
            }
            case -3: 
            case 52: {
                this.direction = -1;
                return;
            }
            case -4: 
            case 54: {
                this.direction = 1;
            }
        }
    }
}
