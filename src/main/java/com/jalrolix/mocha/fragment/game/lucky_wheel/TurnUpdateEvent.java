package com.jalrolix.mocha.fragment.game.lucky_wheel;

/** Posted on the event bus when a finished mission gives the user spins of the lucky wheel. */
public class TurnUpdateEvent {
    private final int turn;

    public TurnUpdateEvent(int turn) {
        this.turn = turn;
    }

    public int getTurn() {
        return turn;
    }
}
