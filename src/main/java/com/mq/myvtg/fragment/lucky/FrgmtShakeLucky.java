/*
 * Runs the lucky game screen. It loads the turn count on creation, then plays a turn when the gift
 * is tapped or when the accelerometer reads a shake while the screen is resumed. play uses
 * isPlaying to prevent overlapping turns, asks wsGetNewGift for a gift and shows it in
 * DlgGiftLucky. With no turns left, it instead offers a turn for points; a confirmed offer calls
 * wsRedeemPointToPlay and reloads the count on success. Every request sends the isdn, game code
 * and language built by gameParams.
 */
package com.mq.myvtg.fragment.lucky;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.base.BaseFrgmt;
import com.mq.myvtg.dialog.DlgGiftLucky;
import com.mq.myvtg.model.lucky.ModelGetNewGift;
import com.mq.myvtg.model.lucky.ModelGetTurnNumber;
import com.mq.myvtg.model.lucky.ModelRedeemPoint;
import com.mq.myvtg.util.UIHelper;

import java.util.HashMap;

/**
 * The lucky game: shaking the phone (or tapping the gift) plays a turn and shows the gift won.
 * Without turns left the player may buy one with loyalty points. The history and the rules open
 * from here.
 */
public class FrgmtShakeLucky extends BaseFrgmt implements SensorEventListener {
    /**
     * Game code sent with every request of this game.
     */
    static final String GAME_CODE = "LUCKYGAME_2018";
    /**
     * Acceleration (beyond gravity, in g) that counts as a shake.
     */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /**
     * Minimum milliseconds between two shakes that play a turn.
     */
    private static final long SHAKE_GAP_MS = 1000;
    private SensorManager sensorManager;
    private TextView tvTurns;
    private View imgGift;
    /**
     * Zero until wsGetTurnNumber answers, so a play before then offers the points turn.
     */
    private int numOfTurn;
    /**
     * True while a gift request is in flight; cleared in its callback whatever the outcome.
     */
    private boolean isPlaying;
    /**
     * Time of the last shake that played; it starts at 0, so the first strong shake always passes
     * the gap check.
     */
    private long lastShake;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.frgmt_shake_lucky, container, false);
        contentView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        if (client.subMainInfo != null) {
            ((TextView) contentView.findViewById(R.id.tv_header_name)).setText(client.subMainInfo.name);
        }
        ((TextView) contentView.findViewById(R.id.tv_header_phone_number)).setText(client.getIsdn());
        tvTurns = (TextView) contentView.findViewById(R.id.tv_turns);
        imgGift = contentView.findViewById(R.id.img_gift);
        imgGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        contentView.findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(new FrgmtShakeHistory());
            }
        });
        contentView.findViewById(R.id.btn_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext(new FrgmtShakeRules());
            }
        });
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        getTurnNumber();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens only between onResume and onPause, so shakes on other screens or in the
        // background do not play. A device without an accelerometer simply gets no shake control.
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Magnitude in g of the whole reading, gravity included, so a still phone reads about 1.
        // Example: values (20, 15, 9.81) give 2.04, 1.53 and 1.0, and sqrt(4.16 + 2.34 + 1.0) ≈
        // 2.74, which is above 2.5 and plays.
        double force = Math.sqrt(gx * gx + gy * gy + gz * gz);
        long now = System.currentTimeMillis();
        // The gap keeps one shake, which spans many sensor events, from playing several turns.
        if (force > SHAKE_THRESHOLD && now - lastShake > SHAKE_GAP_MS) {
            lastShake = now;
            play();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * A new map on every call, so one request's params never leak into another; the language is
     * sent upper-cased.
     */
    private HashMap<String, Object> gameParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("isdn", client.getIsdn());
        params.put("gameCode", GAME_CODE);
        params.put("language", client.lang.toUpperCase());
        return params;
    }

    private void getTurnNumber() {
        requestObject("wsGetTurnNumber", gameParams(), ModelGetTurnNumber.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object data) {
                // A failure leaves the previous count on screen.
                if (success && data != null) {
                    showTurns(((ModelGetTurnNumber) data).numOfTurn);
                }
            }
        });
    }

    private void showTurns(int turns) {
        numOfTurn = turns;
        tvTurns.setText(getString(R.string.label_lucky_turns, turns));
    }

    /**
     * Plays one turn; without turns the player is offered one for points.
     */
    void play() {
        // getActivity is null once the fragment is detached, e.g. for a sensor event after leaving
        // the screen.
        if (isPlaying || getActivity() == null) {
            return;
        }
        if (numOfTurn <= 0) {
            offerTurnForPoints();
            return;
        }
        isPlaying = true;
        // The animation runs until the gift request answers, when the callback clears it.
        imgGift.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.gift_shake));
        requestObject("wsGetNewGift", gameParams(), ModelGetNewGift.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object data) {
                isPlaying = false;
                imgGift.clearAnimation();
                if (!success || data == null) {
                    return;
                }
                ModelGetNewGift gift = (ModelGetNewGift) data;
                // The count from the gift response replaces the local one; no decrement is done
                // here.
                showTurns(gift.numOfTurn);
                // Confirming the gift dialog goes on to redeemTurn, the same path as the no-turns
                // offer.
                new DlgGiftLucky(getActivity(), gift.redeemQuocta, false, gift.giftMsg, new DlgGiftLucky.Listener() {
                    @Override
                    public void onOk(DlgGiftLucky dialog) {
                        redeemTurn();
                    }
                }).show();
            }
        });
    }

    /**
     * The empty message makes the dialog ask whether to use points for a turn.
     */
    private void offerTurnForPoints() {
        new DlgGiftLucky(getActivity(), 1, false, "", new DlgGiftLucky.Listener() {
            @Override
            public void onOk(DlgGiftLucky dialog) {
                redeemTurn();
            }
        }).show();
    }

    private void redeemTurn() {
        UIHelper.showProgress(getActivity());
        requestObject("wsRedeemPointToPlay", gameParams(), ModelRedeemPoint.class, new RequestFinishListener() {
            @Override
            public void onRequestFinish(boolean success, Object data) {
                // Hidden before the result is checked, so the progress indicator never stays up.
                UIHelper.hideProgress();
                if (!success || data == null) {
                    return;
                }
                ModelRedeemPoint result = (ModelRedeemPoint) data;
                // Only status 1 counts as success, and the turn count is then fetched again to
                // show the bought turn. Any other status shows the server's message as an error.
                if (result.redeemStatus == 1) {
                    UIHelper.informSuccess(getActivity(), result.redeemMsg);
                    getTurnNumber();
                } else {
                    UIHelper.informError(getActivity(), result.redeemMsg);
                }
            }
        });
    }
}
