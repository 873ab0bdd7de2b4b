/*
 * Builds an image view for one player's hand that places itself on GameState.gameLayout as soon as
 * it is constructed, then swaps its drawable through the round: ready, waiting, then the chosen
 * move. Showing a move also stops the looping sound whose id GameState.loopStreamId holds, so the
 * hand and the sound pool share that id.
 */
package com.talvaro.rpsonline;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.game.DelayConfig;
import app.game.core.GameState;

/**
 * A hand on the game layout: side 0 is this player's, on the left, side 1 the opponent's, on the
 * right.
 */
public class Hand extends ImageView {
    private static final int[] MOVES = {R.drawable.hand_rock, R.drawable.hand_paper, R.drawable.hand_scissors};

    public Hand(Context context, int side) {
        super(context);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(DelayConfig.handWidth, DelayConfig.handHeight);
        // Side 0 gets margin 0 and side 1 one hand width, so the two hands sit next to each other.
        params.leftMargin = side * DelayConfig.handWidth;
        // With maxValue 900 and spacing 64 the top margin is 225 + 128 = 353.
        params.topMargin = DelayConfig.maxValue / 4 + 2 * DelayConfig.spacing;
        setLayoutParams(params);
        GameState.gameLayout.addView(this);
    }

    /** Ready for a round. */
    public void showReady() {
        setImageResource(R.drawable.hand_ready);
    }

    /** Picked and waiting for the other player, while the prepare sound loops. */
    public void showWaiting() {
        setImageResource(R.drawable.hand_waiting);
    }

    /** Shows the move, 0 rock, 1 paper, 2 scissors, and ends the waiting. */
    public void showMove(long choice) {
        stopWaiting();
        // choice indexes MOVES, so only 0 to 2 map to a drawable.
        setImageResource(MOVES[(int) choice]);
    }

    /** Ends the waiting: the looping prepare sound stops. */
    public void stopWaiting() {
        GameState.gamePool.stop(GameState.loopStreamId);
    }

    public void remove() {
        GameState.gameLayout.removeView(this);
    }
}
