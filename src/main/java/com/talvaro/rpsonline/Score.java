/*
 * Builds a centred text view that adds itself to GameState.gameLayout when built and shows a label
 * with its number; setPosition sizes it to half of DelayConfig.minValue.
 */
package com.talvaro.rpsonline;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.game.DelayConfig;
import app.game.core.GameState;

/**
 * A label and its number on the game layout, such as "You: 2".
 */
public class Score extends TextView {

    public Score(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        GameState.gameLayout.addView(this);
    }

    /** Centres the score on x, with its top at y. */
    public void setPosition(int x, int y) {
        int width = DelayConfig.minValue / 2;
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Subtracting half the width centres the view on x: minValue 300 gives width 150, so x 400
        // puts the left edge at 325.
        params.leftMargin = x - width / 2;
        params.topMargin = y;
        setLayoutParams(params);
    }

    public void setNum(long num, String label) {
        setText(label + ": " + num);
    }

    public void remove() {
        GameState.gameLayout.removeView(this);
    }
}
