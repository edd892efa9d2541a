/*
 * Stand-in for the Compressor library's Strategies (me.shouheng.compress.strategy): the strategy
 * factory; the app uses Luban only.
 */
package me.shouheng.compress.strategy;

public final class Strategies {

    private Strategies() {
    }

    public static Luban luban() {
        return new Luban();
    }
}
