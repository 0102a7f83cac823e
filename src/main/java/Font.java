import java.util.Vector;

// The game's text, drawn in white in the lcdui system font.
public final class Font {
    public final javax.microedition.lcdui.Font system = javax.microedition.lcdui.Font.getDefaultFont();
    public final int height = this.system.getHeight();

    public final void drawString(Graphics graphics, int x, int y, String string) {
        this.drawString(graphics, x, y, string, 0);
    }

    // Anchor 1 centres the text on x; otherwise x is its left edge.
    public final void drawString(Graphics graphics, int x, int y, String string, int anchor) {
        graphics.g.setFont(this.system);
        graphics.setColor(0xFFFFFF);
        graphics.g.drawString(string, anchor == 1 ? x - this.stringWidth(string) / 2 : x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    public final int charWidth(char c) {
        return this.system.charWidth(c);
    }

    public final int stringWidth(String string) {
        return this.system.stringWidth(string);
    }

    // Splits the text into lines no wider than width, broken at spaces and at '\n'. A word wider
    // than width stays whole on its own line.
    public final String[] wrap(char[] chars, int width) {
        Vector lines = new Vector();
        int start = 0;
        int space = -1;
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == '\n') {
                lines.addElement(new String(chars, start, i - start));
                start = i + 1;
                space = -1;
            } else if (chars[i] == ' ') {
                space = i;
            } else if (space >= start && this.system.charsWidth(chars, start, i + 1 - start) > width) {
                lines.addElement(new String(chars, start, space - start));
                start = space + 1;
                space = -1;
            }
        }
        lines.addElement(new String(chars, start, chars.length - start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
