/**
 * Drives the game's menu and information screens (loading bar, Storage on/off prompt, logo,
 * blinking hint, main and pause menus, options, item collection, stats, scrolling text pages and a
 * save-records dialog) as one state machine keyed on the GameApp state byte. On entering a state,
 * buildItems fixes the shared text box and fills items with menu labels or wrapped text lines.
 * Each frame, update advances counters and animations and paint draws the current state, while
 * onKeyPressed routes a press to a per-state handler. Menus choose their action by comparing the
 * selected label string, then call core.setState, often after setting core.mode. States 7, 11 and
 * 12 instead poll lastKey inside update until clearKey writes the -9999 sentinel, and text pages
 * auto-repeat a held key through repeatCount.
 */
public final class GameScreen
implements Screen {
    // Set while a text page is being scrolled; the instructions page skips one repaint then.
    public static boolean keyHandled = false;
    /**
     * Every state read casts this to GameApp, so the core passed in must be a GameApp.
     */
    public GameCore core;
    /**
     * Copied from core.font by buildItems; every paint method and the wrap calls read it, so
     * buildItems has to have run before the first paint.
     */
    public static Font font;
    /**
     * Toggled between 0 and 1 on each main menu paint, which shifts the selection arrows by 2
     * pixels back and forth.
     */
    public int blink = 0;
    /**
     * Per-state frame counter: a wait in state 1, a 0..9 blink cycle in state 2 and loading
     * progress from 0 to 182 in state 13.
     */
    public int tick = 0;
    /**
     * Menu labels for menu states, or the wrapped lines of a text page or dialog.
     */
    public String[] items;
    /**
     * Highlighted item index in menus, but the first visible row in text pages and the dialog,
     * where paintList scrolls from it.
     */
    public int selected;
    /**
     * Text box geometry; buildItems fixes it at 200 by 150 with origin (20, 55), and frames and
     * lists are laid out around it.
     */
    public int width = 0;
    public int height = 0;
    public int x = 0;
    public int y = 0;
    /**
     * Number of text rows that fit in the box; also the scroll limit used by onTextPageKey and
     * paintList.
     */
    public int visibleRows;
    /**
     * Last key code pressed, or -9999 after clearKey; update polls it in states 3, 7, 8, 9, 11 and
     * 12.
     */
    public int lastKey;
    /**
     * Set to 5 on each press; in states 8 and 9 update counts it down and re-sends the key at
     * zero, so a held key repeats every 5 updates.
     */
    public int repeatCount;
    // Offsets of the 30 places where scattered items are drawn on the collection screen.
    public static final byte[] slotX = new byte[]{76, 73, 68, 62, 55, 48, 42, 36, 29, 23, 18, 76, 18, 22, 26, 31, 36, 41, 47, 52, 58, 62, 67, 26, 63, 57, 49, 43, 37, 31};
    /**
     * Pairs with slotX by index; paintCollection draws slot i at (10 + slotX[i] + 1, 53 +
     * slotY[i]).
     */
    public static final byte[] slotY = new byte[]{108, 108, 109, 107, 106, 105, 105, 104, 102, 100, 99, 77, 80, 70, 70, 68, 67, 67, 65, 63, 61, 58, 57, 40, 31, 32, 33, 32, 28, 25};
    /**
     * Item index placed in each slot by buildItems; paintCollection turns it into an image through
     * itemImages.
     */
    public static final byte[] slotItem = new byte[30];
    /**
     * Marks slots already taken, so two items never share a slot.
     */
    public static final boolean[] slotUsed = new boolean[30];
    /**
     * Image number for each item index 0 to 6; slotItem values index it.
     */
    public static final short[] itemImages = new short[]{133, 135, 137, 138, 139, 140, 141};

    public GameScreen(GameCore gameCore) {
        this.core = gameCore;
    }

    /**
     * Sets the shared layout, then prepares items, sprites and music for the current state; states
     * without a case here keep their previous items.
     */
    public final void buildItems() {
        font = this.core.font;
        this.width = 200;
        this.height = 150;
        this.x = 20;
        this.y = 55;
        // Row pitch is font.height + 9, the same pitch paintList draws with; with a font height of
        // 11 this gives 142 / 20 = 7 rows.
        this.visibleRows = (this.height - 8) / (font.height + 9);
        switch (((GameApp)this.core).state) {
            case 2: {
                Storage.play(0, false);
                return;
            }
            case 3: {
                if (Storage.current() != 0) {
                    Storage.play(0, false);
                }
                // Mode 1 is set by the pause menu's "Bosh menyu", and adds "Davomidan" first;
                // "G'alati shakl" appears only once level reaches bonusLevel. onMainMenuKey
                // matches these exact strings, so a label changed here must change there too.
                if (this.core.mode == 1) {
                    this.items = GameCore.level < GameCore.bonusLevel ? new String[]{"Davomidan", "Boshlash", "Tuzilganlari", "Sozlama", "Qo'llanma", "Haqida"} : new String[]{"Davomidan", "Boshlash", "G'alati shakl", "Tuzilganlari", "Sozlama", "Qo'llanma", "Haqida"};
                    return;
                }
                this.items = GameCore.level < GameCore.bonusLevel ? new String[]{"Boshlash", "Tuzilganlari", "Sozlama", "Qo'llanma", "Haqida"} : new String[]{"Boshlash", "G'alati shakl", "Tuzilganlari", "Sozlama", "Qo'llanma", "Haqida"};
                return;
            }
            case 9: {
                Sprites.load(6);
                StringBuffer text = new StringBuffer();
                text.append("Bu qorbobo o'yini\n");
                // getVersionText returns an empty string when the version property is unusable,
                // which leaves a blank line in the text.
                text.append(this.getVersionText()).append("\n");
                text.append("\nProgram by Example Studio.\n(c) Example Studio 2006.\nAll Rights Reserved.\nhttp://corp.studio.example");
                // Wrapped to 185 pixels, leaving room for the 4-pixel inset paintList adds and for
                // the scroll markers.
                this.items = font.wrap(text.toString().toCharArray(), this.width - 15);
                return;
            }
            case 8: {
                Sprites.load(5);
                this.items = font.wrap("Bu o'yinni o'ynash oson emas,lekin o'ynasa bo'ladi.Buning uchun tugmalarni teskari bosish kerak.".toCharArray(), this.width - 15);
                return;
            }
            case 12: {
                this.items = font.wrap("Rekordni saqlab keyiy chiqilsinmi?".toCharArray(), this.width - 8);
                return;
            }
            case 6: {
                this.items = new String[]{"Davomidan", "Sozlama", "Bosh menyu"};
                return;
            }
            case 4: {
                Sprites.load(4);
                this.items = new String[]{"Ovoz", "Qaltirash", "Rekordlar"};
                // The suffix shows the current Storage setting; onOptionsKey only rewrites this
                // text and applies it to Storage when the screen is left.
                this.items[0] = new StringBuffer().append(this.items[0]).append(Storage.isEnabled() ? " Bor" : " Yo'q").toString();
                this.items[1] = new StringBuffer().append(this.items[1]).append(" Bor/Yo'q").toString();
                return;
            }
            case 5: {
                Sprites.load(4);
                // This list has no third entry, so the records dialog (state 12) can't be reached
                // from the pause options.
                this.items = new String[]{"Ovoz", "Qaltirash"};
                this.items[0] = new StringBuffer().append(this.items[0]).append(Storage.isEnabled() ? " Bor" : " Yo'q").toString();
                this.items[1] = new StringBuffer().append(this.items[1]).append(" Bor/Yo'q").toString();
                return;
            }
            case 7: {
                Sprites.load(3);
                if (Storage.current() != 5) {
                    Storage.play(5, false);
                }
                Sprites.load(17);
                // Cleared on each entry to state 7, so items are scattered afresh every time the
                // collection opens.
                for (int i = 0; i < slotUsed.length; ++i) {
                    GameScreen.slotUsed[i] = false;
                }
                if (GameCore.level >= GameCore.bonusLevel) {
                    int slot;
                    // Each count is capped at 15, so the two loops mark at most 30 of the 30 slots
                    // and the probe below always finds a free one; a quotient of 20 still places
                    // only 15.
                    int scattered = Math.min(15, GameCore.itemCounts[GameCore.scatterItem] / GameCore.countBase);
                    int animated = Math.min(15, GameCore.itemCounts[GameCore.animatedItem] / GameCore.countBase);
                    // Put each item on a random free slot, probing forward from a random start.
                    for (int i = scattered; i > 0; --i) {
                        // Probes forward from a random start, wrapping with modulo, until an
                        // unmarked slot is found.
                        for (slot = GameCore.random(slotUsed.length); GameScreen.slotUsed[slot]; slot = (slot + 1) % slotUsed.length) {
                        }
                        GameScreen.slotItem[slot] = GameCore.scatterItem;
                        GameScreen.slotUsed[slot] = true;
                    }
                    for (int i = animated; i > 0; --i) {
                        for (slot = GameCore.random(slotUsed.length); GameScreen.slotUsed[slot]; slot = (slot + 1) % slotUsed.length) {
                        }
                        GameScreen.slotItem[slot] = GameCore.animatedItem;
                        GameScreen.slotUsed[slot] = true;
                    }
                }
                Sprites.load(18 + GameCore.level);
                return;
            }
            case 13: {
                // Both updateLoading and paintLoading count from tick 0, so it must be reset on
                // entry.
                this.selected = 0;
                this.tick = 0;
                return;
            }
        }
    }

    public final void onHide() {
        Storage.stop();
    }

    /**
     * Restarts track 0 on showing, except in states 0, 1, 5, 6 and 13, which leave the music as it
     * is.
     */
    public final void onShow() {
        switch (((GameApp)this.core).state) {
            case 0: 
            case 1: 
            case 5: 
            case 6: 
            case 13: {
                return;
            }
        }
        Storage.play(0, false);
    }

    public final void update() {
        // Cleared on every update, so a scroll suppresses at most one state 8 paint.
        keyHandled = false;
        switch (((GameApp)this.core).state) {
            case 1: {
                ++this.tick;
                // Counts updates, then moves on to the hint screen once tick passes 20.
                if (this.tick <= 20) return;
                this.core.setState((byte)2);
                return;
            }
            case 2: {
                // Cycles 0..9; paintHint shows the text while tick is at most 6, which is 7 frames
                // out of every 10.
                this.tick = (this.tick + 1) % 10;
                return;
            }
            case 3: {
                if (this.lastKey == -9999) return;
                ++this.repeatCount;
                if (this.repeatCount != 2) return;
                this.repeatCount = 0;
                return;
            }
            case 13: {
                this.updateLoading();
                return;
            }
            case 4: 
            case 5: {
                Sprites.update(4, false);
                return;
            }
            case 7: {
                Sprites.update(17, false);
                // While the level-complete flag is set, sprite 3 plays to its end; then the level
                // advances, capped at 8, the level data is refreshed and the flag cleared.
                if (Options.levelComplete) {
                    Sprites.update(3, false);
                    if (Sprites.isDone(3)) {
                        if (GameCore.level < 8) {
                            ++GameCore.level;
                        }
                        GameCore.refreshLevel();
                        Options.levelComplete = false;
                    }
                }
                Sprites.update(18 + GameCore.level, false);
            }
            // State 7 has no return above and falls through to here, so both the collection and
            // stats screens handle keys in this block.
            case 11: {
                // Keys are acted on from lastKey on every update while it is held, since
                // onKeyPressed does nothing in states 7 and 11.
                switch (this.lastKey) {
                    case -7: {
                        if (((GameApp)this.core).state == 7) {
                            // In mode 5, leaving waits until sprite 3 has finished, then resumes
                            // play with mode 2 in state 10; -6 to the stats screen is ignored in
                            // this mode.
                            if (this.core.mode == 5) {
                                if (Sprites.isDone(3)) {
                                    this.core.mode = 2;
                                    this.core.setState((byte)10);
                                    return;
                                }
                                return;
                            }
                            this.core.setState((byte)3);
                            return;
                        }
                        // From the stats screen, -7 goes back to the collection.
                        this.core.setState((byte)7);
                        return;
                    }
                    case -6: {
                        if (((GameApp)this.core).state == 7) {
                            if (this.core.mode == 5) return;
                            this.core.setState((byte)11);
                            return;
                        }
                        return;
                    }
                }return;
            }
            case 8: 
            case 9: {
                // State 8 animates sprite 5 and state 9 sprite 6, the groups buildItems loaded for
                // them.
                Sprites.update(((GameApp)this.core).state == 8 ? 5 : 6, false);
                if (this.lastKey == -9999) return;
                if (this.repeatCount <= 0) return;
                --this.repeatCount;
                if (this.repeatCount != 0) return;
                // Re-sending the key through onKeyPressed also resets repeatCount to 5, so the
                // next repeat follows 5 updates later.
                this.onKeyPressed(this.lastKey);
                return;
            }
            case 12: {
                // -7 returns to options without saving; -6 saves the records, sets mode 0 and
                // returns to the main menu.
                switch (this.lastKey) {
                    case -7: {
                        this.core.setState((byte)4);
                        return;
                    }
                    case -6: {
                        this.core.saveRecords();
                        this.core.mode = 0;
                        this.core.setState((byte)3);
                        return;
                    }
                }return;
            }
        }
    }

    public final void paint(Graphics graphics) {
        switch (((GameApp)this.core).state) {
            case 0: {
                GameScreen.paintSoundPrompt(graphics);
                return;
            }
            case 1: {
                GameScreen.paintLogo(graphics);
                return;
            }
            case 2: {
                this.paintHint(graphics);
                return;
            }
            case 3: {
                this.paintMainMenu(graphics);
                return;
            }
            case 4: 
            case 5: {
                this.paintOptions(graphics);
                return;
            }
            case 6: {
                this.paintPauseMenu(graphics);
                return;
            }
            case 7: {
                this.paintCollection(graphics);
                return;
            }
            case 8: {
                // A scroll in this update cycle set keyHandled, so this repaint is skipped; the
                // about page (state 9) has no such skip.
                if (keyHandled) break;
                this.paintTextPage(graphics);
                return;
            }
            case 9: {
                this.paintAbout(graphics);
                return;
            }
            case 11: {
                this.paintStats(graphics);
                return;
            }
            case 12: {
                this.paintDialog(graphics);
                break;
            }
            case 13: {
                this.paintLoading(graphics);
            }
        }
    }

    private static void paintSoundPrompt(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 240);
        // Subtraction binds tighter than the shift, so this is (240 - font.height) / 2; a font
        // height of 12 gives y = 114.
        font.drawString(graphics, 120, 240 - font.height >> 1, "Ovoz yoqilsinmi?", 1);
        GameScreen.paintArrows(graphics, 6, 7);
    }

    private static void paintLogo(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, 240, 240);
        graphics.drawImage(2, 240 - Sprites.widths[2] >> 1, 240 - Sprites.heights[2] >> 1);
    }

    private void paintHint(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, 240, 240);
        graphics.drawImage(0, 0, 0);
        // Text shows only while tick is 0..6 of its 0..9 cycle, which makes it blink.
        if (this.tick <= 6) {
            font.drawString(graphics, 120, 180, "5 ni bosing", 1);
        }
    }

    private void paintMainMenu(Graphics graphics) {
        graphics.drawImage(6, 0, 0);
        graphics.drawImage(1, 240 - Sprites.widths[1] >> 1, 10);
        // Centres image 5 horizontally on x = 120, with a third of its height above the label line
        // at y = 180.
        graphics.drawImage(5, 120 - graphics.imageWidth(5) / 2, 180 - graphics.imageHeight(5) / 3);
        font.drawString(graphics, 120, 180, this.items[this.selected], 1);
        this.blink = 1 - this.blink;
        // The left arrow is hidden on the first item and the mirrored right arrow (transform 1) on
        // the last, matching the bounds in onMainMenuKey.
        if (this.selected != 0) {
            graphics.drawImage(50, 120 - graphics.imageWidth(5) / 2 + 7 + this.blink * 2, 179);
        }
        if (this.selected != this.items.length - 1) {
            graphics.drawTransformed(50, 120 + graphics.imageWidth(5) / 2 - 14 - this.blink * 2, 179, 1);
        }
        GameScreen.paintArrows(graphics, 0, 4);
    }

    private void paintOptions(Graphics graphics) {
        graphics.drawImage(6, 0, 0);
        // The frame is grown by the corner sprite's size on every side, so its border sits outside
        // the text box.
        GameScreen.paintFrame(graphics, this.x - Sprites.widths[18], this.y - Sprites.heights[18], this.width + 2 * Sprites.widths[18], this.height + 2 * Sprites.heights[18]);
        int textX = this.x + 60;
        // Rows are spaced font.height + 26 apart; with 3 items and font height 12: (150 - 36 - 32)
        // >> 1 = 41, so textY = 55 + 41 - 10 = 86, and the rows land at 86, 124 and 162.
        int textY = this.y + (this.height - this.items.length * font.height - (this.items.length - 1) * 16 >> 1) - 10;
        for (int i = 0; i < this.items.length; ++i) {
            font.drawString(graphics, textX, textY + i * (font.height + 16 + 10), this.items[i]);
        }
        // The asterisk sits 3 pixels left of the text column, on the selected row.
        font.drawString(graphics, textX - font.charWidth('*') - 3, textY + this.selected * (font.height + 16 + 10), "*");
        GameScreen.paintArrows(graphics, 0, 1);
        graphics.drawImage(26, this.x - Sprites.widths[18] - 10, this.y - Sprites.heights[18] - 8);
        Sprites.drawAnim(graphics, 4, 240 - Sprites.frameWidths[4] >> 1, 0, 0);
    }

    private void paintDialog(Graphics graphics) {
        graphics.drawImage(6, 0, 0);
        // The dialog frame is inset 15 pixels at each side and 30 pixels at top and bottom from
        // the full frame, and its list starts 8 and 12 pixels inside.
        GameScreen.paintFrame(graphics, this.x - Sprites.widths[18] + 15, this.y - Sprites.heights[18] + 40, this.width + 2 * Sprites.widths[18] - 30, this.height + 2 * Sprites.heights[18] - 60);
        this.paintList(graphics, this.x + 15 + 8, this.y + 40 + 12, this.width, this.height - 90);
        GameScreen.paintArrows(graphics, 6, 7);
        Sprites.drawAnim(graphics, 4, 240 - Sprites.frameWidths[4] >> 1, 0, 0);
    }

    private void paintPauseMenu(Graphics graphics) {
        graphics.drawImage(6, 0, 0);
        GameScreen.paintFrame(graphics, this.x - Sprites.widths[18], this.y - Sprites.heights[18], this.width + 2 * Sprites.widths[18], this.height + 2 * Sprites.heights[18]);
        int textX = this.x + 60;
        // Rows are spaced font.height + 16; with 3 items and font height 12 the offset is 41,
        // giving rows at 96, 124 and 152.
        int textY = this.y + (this.height - this.items.length * font.height - (this.items.length - 1) * 16 >> 1);
        for (int i = 0; i < this.items.length; ++i) {
            font.drawString(graphics, textX, textY + i * (font.height + 16), this.items[i]);
        }
        font.drawString(graphics, textX - font.charWidth('*') - 3, textY + this.selected * (font.height + 16), "*");
        GameScreen.paintArrows(graphics, 0, -1);
        graphics.drawImage(26, this.x - Sprites.widths[18] - 10, this.y - Sprites.heights[18] - 8);
        graphics.drawImage(90, 240 - Sprites.widths[90] >> 1, 8);
    }

    private void paintCollection(Graphics graphics) {
        graphics.drawImage(7, 0, 0);
        int animX;
        int animY;
        // The level-complete animation is placed per level: one spot for level 4, one for level 7
        // and a default for all others.
        if (GameCore.level == 4) {
            animX = 60;
            animY = 168;
        } else if (GameCore.level == 7) {
            animX = 115;
            animY = 180;
        } else {
            animX = 168;
            animY = 190;
        }
        // Each count packs two values; if countBase were 100, a count of 205 gives quotient 2,
        // used on this screen, and remainder 5, shown on the stats screen.
        if (GameCore.level >= GameCore.bonusLevel) {
            // The collection screen uses the quotient of each count by countBase. The stats screen
            // shows the remainder.
            if (GameCore.itemCounts[GameCore.leftItem] / GameCore.countBase >= 1) {
                graphics.drawImage(140, 4, 53 - graphics.imageHeight(140) / 6);
            }
            if (GameCore.itemCounts[GameCore.sideItem] / GameCore.countBase >= 1) {
                graphics.drawImage(141, 10 + graphics.imageWidth(141) + 5, 53);
            }
            graphics.drawImage(122, 10, 53);
            if (GameCore.itemCounts[GameCore.cornerItem] / GameCore.countBase >= 1) {
                graphics.drawImage(137, 10 + graphics.imageWidth(137) - graphics.imageWidth(137) / 8 + 1, 53 - graphics.imageHeight(137) + graphics.imageHeight(137) / 8 + 1);
            }
            for (int slot = 0; slot < slotUsed.length; ++slot) {
                if (!GameScreen.slotUsed[slot]) continue;
                int shift = 0;
                if (GameScreen.slotItem[slot] == GameCore.animatedItem) {
                    // Animated items jitter the image number by random(3) - 1 on each paint.
                    shift = GameCore.random(3) - 1;
                }
                graphics.drawImage(itemImages[GameScreen.slotItem[slot]] + shift, 10 + slotX[slot] + 1, 53 + slotY[slot]);
            }
        }
        if (GameCore.itemCounts[GameCore.topItem] / GameCore.countBase >= 1) {
            graphics.drawImage(138, 160, 55);
        }
        if (GameCore.itemCounts[GameCore.bottomItem] / GameCore.countBase >= 1) {
            graphics.drawImage(139, 5, 180);
        }
        // Levels 7 and 8 each add a fixed image whose bottom edge sits at y = 230.
        if (GameCore.level >= 7) {
            graphics.drawImage(142, 168 - graphics.imageWidth(142) / 8, 230 - graphics.imageHeight(142));
        }
        if (GameCore.level >= 8) {
            graphics.drawImage(143, 83, 230 - graphics.imageHeight(143));
        }
        Sprites.drawAnim(graphics, 18 + GameCore.level, 168, 230, 0);
        // Restores the full-screen clip before drawing the soft keys and the overlay animations.
        graphics.setClip(0, 0, 240, 240);
        // The left label is hidden in mode 5, matching update, which ignores -6 in that mode.
        GameScreen.paintArrows(graphics, this.core.mode == 5 ? -1 : 5, 2);
        Sprites.drawAnim(graphics, 17, 240 - Sprites.frameWidths[17] >> 1, 0, 0);
        if (Options.levelComplete) {
            Sprites.drawAnim(graphics, 3, animX, animY, 0);
        }
    }

    private void paintStats(Graphics graphics) {
        graphics.drawImage(6, 0, 0);
        GameScreen.paintFrame(graphics, 25, 30, 190, 180);
        graphics.drawImage(130, 41, 44);
        graphics.drawImage(101, 77, 56);
        // Each stats cell draws an icon, sprite 101 and the remainder of one count by countBase.
        GameScreen.paintNumber(graphics, 91, 56, 0, String.valueOf(GameCore.itemCounts[GameCore.bottomItem] % GameCore.countBase));
        graphics.drawImage(127, 128, 47);
        graphics.drawImage(101, 160, 56);
        GameScreen.paintNumber(graphics, 174, 56, 0, String.valueOf(GameCore.itemCounts[GameCore.animatedItem] % GameCore.countBase));
        graphics.drawImage(128, 41, 82);
        graphics.drawImage(101, 77, 90);
        GameScreen.paintNumber(graphics, 91, 90, 0, String.valueOf(GameCore.itemCounts[GameCore.cornerItem] % GameCore.countBase));
        graphics.drawImage(126, 128, 79);
        graphics.drawImage(101, 160, 89);
        GameScreen.paintNumber(graphics, 174, 89, 0, String.valueOf(GameCore.itemCounts[GameCore.scatterItem] % GameCore.countBase));
        graphics.drawImage(132, 39, 119);
        graphics.drawImage(101, 77, 129);
        GameScreen.paintNumber(graphics, 91, 129, 0, String.valueOf(GameCore.itemCounts[GameCore.sideItem] % GameCore.countBase));
        graphics.drawImage(131, 126, 118);
        graphics.drawImage(101, 160, 129);
        GameScreen.paintNumber(graphics, 174, 129, 0, String.valueOf(GameCore.itemCounts[GameCore.leftItem] % GameCore.countBase));
        graphics.drawImage(129, 39, 161);
        graphics.drawImage(101, 77, 170);
        GameScreen.paintNumber(graphics, 91, 170, 0, String.valueOf(GameCore.itemCounts[GameCore.topItem] % GameCore.countBase));
        GameScreen.paintArrows(graphics, -1, 2);
        graphics.drawImage(88, 240 - Sprites.widths[88] >> 1, 5);
    }

    private void paintTextPage(Graphics graphics) {
        graphics.drawImage(6, 0, 0);
        GameScreen.paintFrame(graphics, this.x - Sprites.widths[18], this.y - Sprites.heights[18], this.width + 2 * Sprites.widths[18], this.height + 2 * Sprites.heights[18]);
        // The list starts 15 pixels below the box top and loses those 15 pixels of height.
        this.paintList(graphics, this.x, this.y + 15, this.width, this.height - 15);
        GameScreen.paintArrows(graphics, -1, 2);
        graphics.drawImage(26, this.x - Sprites.widths[18] - 10, this.y - Sprites.heights[18] - 8);
        // The animation drawn at the top follows the state: sprite 5 for state 8 and sprite 6 for
        // state 9.
        if (((GameApp)this.core).state == 8) {
            Sprites.drawAnim(graphics, 5, 240 - Sprites.frameWidths[5] >> 1, 0, 0);
            return;
        }
        if (((GameApp)this.core).state != 9) return;
        Sprites.drawAnim(graphics, 6, 240 - Sprites.frameWidths[6] >> 1, 0, 0);
    }

    private void paintAbout(Graphics graphics) {
        this.paintTextPage(graphics);
    }

    // Draws the visible rows of the scrolled text with up/down markers when it doesn't fit.
    private void paintList(Graphics graphics, int x, int y, int width, int height) {
        // Draws at most visibleRows lines starting at row selected, and stops early at the end of
        // items.
        for (int i = this.selected; i < this.selected + this.visibleRows && i < this.items.length; ++i) {
            font.drawString(graphics, x + 4, y + 4 + (i - this.selected) * (font.height + 9), this.items[i]);
        }
        // When all lines fit, no markers are drawn at all.
        if (this.items.length <= this.visibleRows) return;
        if (this.selected != 0) {
            graphics.drawImage(49, x + width - Sprites.widths[49], y + 2);
        }
        // The down marker is hidden only on the last full page, the same limit onTextPageKey
        // enforces.
        if (this.selected == this.items.length - this.visibleRows) return;
        graphics.drawImage(48, x + width - Sprites.widths[48], y + height - 2 - Sprites.heights[48]);
    }

    // Soft key labels in the bottom corners; -1 leaves a corner empty.
    public static void paintArrows(Graphics graphics, int left, int right) {
        if (left != -1) {
            // Sprite 48 is the key backdrop, and sprite 40 + left is the label: left = 6 draws
            // sprite 46.
            graphics.drawImage(48, 0, 240 - Sprites.heights[48] - 1);
            graphics.drawImage(40 + left, Sprites.widths[48] + 1, 240 - Sprites.heights[40 + left]);
        }
        if (right == -1) return;
        // The right label is right-aligned against the right backdrop, mirroring the left corner.
        graphics.drawImage(48, 240 - Sprites.widths[48], 240 - Sprites.heights[48] - 1);
        graphics.drawImage(40 + right, 240 - Sprites.widths[48] - Sprites.widths[40 + right] - 1, 240 - Sprites.heights[40 + right]);
    }

    /**
     * Ignores which key was released; the -9999 sentinel stops repeats and the key polling in
     * update.
     */
    public final void clearKey(int key) {
        this.lastKey = -9999;
    }

    /**
     * Records the key for update's polling and repeat logic before dispatching; states 7, 11 and
     * 12 act on it only in update.
     */
    public final void onKeyPressed(int key) {
        this.lastKey = key;
        this.repeatCount = 5;
        switch (((GameApp)this.core).state) {
            case 0: {
                this.onSoundKey(key);
                return;
            }
            case 1: {
                return;
            }
            case 2: {
                this.core.setState((byte)3);
                return;
            }
            case 3: {
                this.onMainMenuKey(key);
                return;
            }
            case 13: {
                return;
            }
            case 4: 
            case 5: {
                this.onOptionsKey(key);
                return;
            }
            case 6: {
                this.onPauseKey(key);
                return;
            }
            case 7: 
            case 11: {
                return;
            }
            case 8: 
            case 9: {
                this.onTextPageKey(key);
            }
        }
    }

    /**
     * Only -7 and -6 answer the prompt; any other key is ignored and the screen stays.
     */
    private void onSoundKey(int key) {
        boolean enable;
        switch (key) {
            case -7: {
                enable = false;
                break;
            }
            case -6: {
                enable = true;
                break;
            }
            default: {
                return;
            }
        }
        Storage.setEnabled(enable);
        this.core.setState((byte)1);
    }

    /**
     * The main menu steps through items with -3/52 and -4/54, the codes of keys 4 and 6, instead
     * of the up/down codes the other menus use.
     */
    private void onMainMenuKey(int key) {
        switch (key) {
            case -7: {
                Storage.stop();
                this.core.quit();
                return;
            }
            case -4: 
            case 54: {
                if (this.selected >= this.items.length - 1) return;
                ++this.selected;
                return;
            }
            case -3: 
            case 52: {
                if (this.selected <= 0) return;
                --this.selected;
                return;
            }
            case -6: 
            case -5: 
            case 53: {
                // The action is chosen by label text, so it doesn't depend on where a label sits
                // in the list, which changes with mode and level.
                String label = this.items[this.selected];
                if (label.equals("Davomidan")) {
                    this.core.mode = 2;
                    // Resuming keeps the music running; the two new-game choices stop it first.
                    this.core.setState((byte)10);
                    return;
                }
                if (label.equals("Boshlash")) {
                    Storage.stop();
                    this.core.mode = 3;
                    this.core.setState((byte)10);
                    return;
                }
                if (label.equals("G'alati shakl")) {
                    Storage.stop();
                    this.core.mode = 4;
                    this.core.setState((byte)10);
                    return;
                }
                if (label.equals("Tuzilganlari")) {
                    this.core.setState((byte)7);
                    return;
                }
                if (label.equals("Sozlama")) {
                    this.core.setState((byte)4);
                    return;
                }
                if (label.equals("Qo'llanma")) {
                    this.core.setState((byte)8);
                    return;
                }
                if (!label.equals("Haqida")) return;
                this.core.setState((byte)9);
                return;
            }
        }
    }

    /**
     * -7 applies the sound label to Storage if it differs from the current setting, then returns
     * to the screen this options page came from: the pause menu for state 5, the main menu for
     * state 4.
     */
    private void onOptionsKey(int key) {
        boolean wasEnabled;
        switch (key) {
            case -7: {
                wasEnabled = Storage.isEnabled();
                if (!wasEnabled && this.items[0].endsWith(" Bor")) {
                    Storage.setEnabled(true);
                } else if (wasEnabled && this.items[0].endsWith(" Yo'q")) {
                    Storage.setEnabled(false);
                }
                switch (((GameApp)this.core).state) {
                    case 5: {
                        this.core.setState((byte)6);
                        return;
                    }
                    case 4: {
                        this.core.setState((byte)3);
                        return;
                    }
                }return;
            }
            case -1: 
            case 50: {
                if (this.selected <= 0) return;
                --this.selected;
                return;
            }
            case -2: 
            case 56: {
                if (this.selected >= this.items.length - 1) return;
                ++this.selected;
                return;
            }
            case -6: 
            case -5: 
            case 53: {
                // Item 0 flips only its label text between " Bor" and " Yo'q"; item 1 does
                // nothing, and item 2 opens the records dialog.
                if (this.selected == 0) {
                    if (this.items[0].endsWith(" Yo'q")) {
                        this.items[0] = "Ovoz Bor";
                        return;
                    }
                    this.items[0] = "Ovoz Yo'q";
                    return;
                }
                if (this.selected == 1) return;
                if (this.selected != 2) return;
                this.core.setState((byte)12);
                return;
            }
        }
    }

    /**
     * Steps with -1/50 and -2/56 (the codes of keys 2 and 8) and selects with -6, -5 or 53.
     */
    private void onPauseKey(int key) {
        switch (key) {
            case -2: 
            case 56: {
                if (this.selected >= this.items.length - 1) return;
                ++this.selected;
                return;
            }
            case -1: 
            case 50: {
                if (this.selected <= 0) return;
                --this.selected;
                return;
            }
            case -6: 
            case -5: 
            case 53: {
                String label = this.items[this.selected];
                if (label.equals("Davomidan")) {
                    this.core.mode = 2;
                    this.core.setState((byte)10);
                    return;
                }
                if (label.equals("Sozlama")) {
                    this.core.setState((byte)5);
                    return;
                }
                if (!label.equals("Bosh menyu")) return;
                // Mode 1 makes buildItems add "Davomidan" to the main menu, so the game can be
                // resumed from there.
                this.core.mode = 1;
                this.core.setState((byte)3);
                return;
            }
        }
    }

    /**
     * -7 leaves to the main menu; the others scroll by one row and set keyHandled, which skips one
     * paint of state 8.
     */
    private void onTextPageKey(int key) {
        switch (key) {
            case -7: {
                this.core.setState((byte)3);
                return;
            }
            case -1: 
            case 50: {
                keyHandled = true;
                if (this.selected <= 0) return;
                --this.selected;
                return;
            }
            case -2: 
            case 56: {
                keyHandled = true;
                // Stops at the last full page; when the text is shorter than visibleRows the limit
                // is negative, so no scrolling happens.
                if (this.selected >= this.items.length - this.visibleRows) return;
                ++this.selected;
                return;
            }
        }
    }

    /**
     * Reads the MIDlet-Version attribute and accepts it only when its second character is a dot:
     * "1.2" gives "V.1.2", while "10.1", "7" or a blank value give "".
     */
    private String getVersionText() {
        String version = this.core.getProperty("MIDlet-Version");
        if (version == null) return "";
        if (version.trim().equals("")) return "";
        if (version.length() < 2) return "";
        if (version.charAt(1) != '.') return "";
        return new StringBuffer().append("V.").append(version).toString();
    }

    // Fills the box and tiles its border from the corner and edge sprites 18..25.
    public static void paintFrame(Graphics graphics, int x, int y, int width, int height) {
        // Corner sprite 18 sets the border size; a 240-wide frame with 10-pixel corners has a
        // 220-pixel interior starting 10 pixels in.
        int innerX = x + Sprites.widths[18];
        int innerY = y + Sprites.heights[18];
        int innerWidth = width - 2 * Sprites.widths[18];
        int innerHeight = height - 2 * Sprites.heights[18];
        // Resets the graphics state before filling the interior.
        graphics.reset();
        graphics.setColor(0xFF960101);
        graphics.fillRect(innerX, innerY, innerWidth, innerHeight);
        graphics.drawImage(18, x, y);
        graphics.drawImage(20, x, innerY + innerHeight);
        graphics.drawImage(19, innerX + innerWidth, y);
        graphics.drawImage(21, innerX + innerWidth, innerY + innerHeight);
        // With no interior width, only the four corners are drawn and all edges are skipped.
        if (innerWidth <= 0) return;
        int at = innerX;
        // Tiles whole edge sprites, then places one more flush with the far end; a 50-pixel edge
        // with 16-pixel tiles draws at 0, 16 and 32, then at 34, overlapping instead of
        // overrunning.
        while (at < innerX + innerWidth - Sprites.widths[22]) {
            graphics.drawImage(22, at, y);
            at += Sprites.widths[22];
        }
        graphics.drawImage(22, innerX + innerWidth - Sprites.widths[22], y);
        at = innerX;
        while (at < innerX + innerWidth - Sprites.widths[25]) {
            graphics.drawImage(25, at, innerY + innerHeight);
            at += Sprites.widths[22];
        }
        graphics.drawImage(25, innerX + innerWidth - Sprites.widths[25], innerY + innerHeight);
        // The left and right edges are tiled the same way down the interior height.
        at = innerY;
        while (at < innerY + innerHeight - Sprites.heights[23]) {
            graphics.drawImage(23, x, at);
            at += Sprites.heights[23];
        }
        graphics.drawImage(23, x, innerY + innerHeight - Sprites.heights[23]);
        at = innerY;
        while (at < innerY + innerHeight - Sprites.heights[24]) {
            graphics.drawImage(24, innerX + innerWidth, at);
            at += Sprites.heights[24];
        }
        graphics.drawImage(24, innerX + innerWidth, innerY + innerHeight - Sprites.heights[24]);
    }

    private void paintLoading(Graphics graphics) {
        // Maps the 182 loading ticks to a percentage: tick 91 gives 50.
        int percent = this.tick * 100 / 182;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 240);
        int i = 0;
        // Progress bar drawn as one-pixel columns fading from dark grey to white.
        while (i < percent) {
            // Addition binds tighter than the shifts, so each channel is 51 + 204 * i / 100: 51 at
            // i = 0, rising to 252 at i = 99.
            graphics.setColor(51 + 204 * i / 100 << 16 | 51 + 204 * i / 100 << 8 | 51 + 204 * i / 100);
            graphics.drawRect(70 + i, 112, 1, 15);
            ++i;
        }
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(70, 112, 100, 15);
        // Centres using the width of the label plus its space and four dots, so the text doesn't
        // move as dots appear.
        font.drawString(graphics, 70 + (100 - font.stringWidth("Kutib turing ....")) / 2, 112 + 3, "Kutib turing");
        i = 0;
        // Dot position is i/4, so (percent % 16)/4 + 1 dots show: 1 to 4, cycling every 16 percent.
        while (i <= percent % 16) {
            font.drawString(graphics, 70 + (100 - font.stringWidth("Kutib turing ....")) / 2 + font.stringWidth("Kutib turing") + i / 4 * font.stringWidth("."), 112 + 3, ".");
            ++i;
        }
        // The percentage label rides above the bar, starting where the filled part ends.
        font.drawString(graphics, 70 + percent, 112 - font.height - 3, new StringBuffer().append(percent).append("%").toString());
    }

    /**
     * Ticks 0..5 call Storage.load with 0..5, and ticks 6..181 drive loader.step with 0..175;
     * after the 182nd update the screen moves to state 0.
     */
    private void updateLoading() {
        if (this.tick < 6) {
            Storage.load(this.tick);
        } else if (this.tick < 182) {
            ((GameApp)this.core).loader.step(this.tick - 6);
        }
        ++this.tick;
        if (this.tick < 182) return;
        this.core.setState((byte)0);
    }

    // Draws the digits of the string with the digit sprites starting at 91.
    private static void paintNumber(Graphics graphics, int x, int y, int spacing, String digits) {
        // Resets the graphics state, then draws each digit at x and advances x by that digit
        // sprite's width.
        graphics.reset();
        char[] chars = digits.toCharArray();
        int i = 0;
        while (i < chars.length) {
            // Each character must be a digit: '7' - '0' = 7 selects sprite 98. spacing adds extra
            // spacing after each digit.
            graphics.drawImage(91 + (chars[i] - '0'), x, y);
            x += Sprites.widths[91 + (chars[i] - '0')] + spacing;
            ++i;
        }
    }
}
