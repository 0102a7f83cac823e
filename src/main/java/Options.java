public final class Options {
    // Set by the game when a round is complete; state 7 then plays animation 3 and advances the level.
    public static boolean levelComplete = false;
}
