/*
 * Turns a TextSwitcher into a looping ticker over a fixed list: create sets the slide animations
 * and shows the first text directly, then schedules a runnable on the switcher that moves a
 * wrapping index on, sets that text and reposts itself.
 */
package com.fensatec.libRedpacket;

import android.widget.TextSwitcher;

import java.util.List;

/**
 * Ticker: shows the first text, then the next one every DELAY ms with an in and an out
 * animation, round and round, while the switcher stays on screen. With no texts it shows nothing.
 */
public class TextSwitcherAnimation {
    private static final int DELAY = 3000;
    private final TextSwitcher textSwitcher;
    private final List<String> texts;
    /**
     * Starts at 0 because create shows texts.get(0) itself, before the first post.
     */
    private int index = 0;

    public TextSwitcherAnimation(TextSwitcher textSwitcher, List<String> texts) {
        this.textSwitcher = textSwitcher;
        this.texts = texts;
    }

    public void create() {
        if (texts.isEmpty()) {
            return;
        }
        textSwitcher.setInAnimation(textSwitcher.getContext(), android.R.anim.slide_in_left);
        textSwitcher.setOutAnimation(textSwitcher.getContext(), android.R.anim.slide_out_right);
        textSwitcher.setCurrentText(texts.get(0));
        // A view's posts stop running once it leaves the window, which ends the loop.
        textSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The size is read on every step, so the list must not become empty after create,
                // or the modulo by zero throws. With two texts the index runs 1, 0, 1, and so on,
                // one step per DELAY.
                index = (index + 1) % texts.size();
                textSwitcher.setText(texts.get(index));
                textSwitcher.postDelayed(this, DELAY);
            }
        }, DELAY);
    }
}
