/*
 * onCreate binds the views, reads the peer and call direction from the extras, registers the
 * activity as a static CallManager listener and, on the first start only, asks CallManager to
 * begin the call. From then on every listener callback goes through onUi to the UI thread and
 * either redraws through showState, updates one text or finishes the activity. Button taps go
 * straight to CallManager; mute and speaker then redraw so their selected state follows the
 * manager. The listener is removed in onDestroy.
 */
package com.jalrolix.mocha.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.business.CallManager;
import com.stringee.StringeeStream;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.model.CallData;

import app.chat.CallStreamListener;

/**
 * The call screen: the peer, the call's state, duration and quality, and the answer, end, mute and speaker
 * buttons. It follows the call through CallManager's listeners and closes when the call ends.
 * Extras: jidnumber (the peer), type_fragment (1 calling, 2 answering), sdp_call_data (the
 * caller's description, answering side), first_start_mocha_call_activity.
 */
public class MochaCallActivity extends BaseSlidingFragmentActivity implements CallStreamListener, View.OnClickListener {
    private CallManager callManager;
    private String peerNumber;
    private int typeFragment;
    private TextView nameView;
    private TextView stateView;
    private TextView durationView;
    private TextView qualityView;
    private View answerButton;
    private TextView muteButton;
    private TextView speakerButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mocha_call);
        callManager = ApplicationController.getInstance().getSocialBusiness();
        nameView = findViewById(R.id.call_peer_name);
        stateView = findViewById(R.id.call_state);
        durationView = findViewById(R.id.call_duration);
        qualityView = findViewById(R.id.call_quality);
        answerButton = findViewById(R.id.call_answer);
        muteButton = findViewById(R.id.call_mute);
        speakerButton = findViewById(R.id.call_speaker);
        answerButton.setOnClickListener(this);
        findViewById(R.id.call_end).setOnClickListener(this);
        muteButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no peer: the screen closes before registering a listener or
        // starting a call.
        if (extras == null) {
            finish();
            return;
        }
        peerNumber = extras.getString("jidnumber");
        // A missing type defaults to 1, the calling side, which hides the answer button.
        typeFragment = extras.getInt("type_fragment", 1);
        CallData data = extras.getParcelable("sdp_call_data");
        nameView.setText(peerNumber);
        answerButton.setVisibility(typeFragment == 2 ? View.VISIBLE : View.GONE);
        CallManager.addCallStateListener(this);
        // The flag is cleared in the activity's own intent, so a recreated activity, which gets
        // the same intent back, doesn't start the call a second time.
        if (extras.getBoolean("first_start_mocha_call_activity", false)) {
            getIntent().putExtra("first_start_mocha_call_activity", false);
            callManager.handleAllowedPermission(typeFragment, peerNumber, data);
        }
        // First draw, before any callback has arrived.
        showState();
    }

    @Override
    protected void onDestroy() {
        CallManager.removeCallStateListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.call_answer) {
            // Hidden at once so the answer can't be tapped a second time.
            answerButton.setVisibility(View.GONE);
            callManager.answerCall(this, false);
        } else if (id == R.id.call_end) {
            // End only goes to handleDeclineCall; the screen closes later, when a callback such as
            // onCallEnded or onFinishCall arrives.
            callManager.handleDeclineCall(false);
        } else if (id == R.id.call_mute) {
            callManager.toggleMicrophone();
            showState();
        } else if (id == R.id.call_speaker) {
            callManager.toggleSpeaker();
            showState();
        }
    }

    private void showState() {
        int state = callManager.getCallState();
        int text;
        // Ranges are checked in order: negative is ended, 198 and up connected, 180 to 197 ringing
        // (shown as incoming on the answering side), below 180 calling. Example: state 183 shows
        // incoming for type 2 and ringing for type 1.
        if (state < 0) {
            text = R.string.call_state_ended;
        } else if (state >= 198) {
            text = R.string.call_state_connected;
        } else if (state >= 180) {
            text = typeFragment == 2 ? R.string.call_state_incoming : R.string.call_state_ringing;
        } else {
            text = R.string.call_state_calling;
        }
        stateView.setText(text);
        // Read from the manager on every draw, so the toggles always show its state.
        muteButton.setSelected(callManager.isMicrophoneMuted());
        speakerButton.setSelected(callManager.isSpeakerOn());
    }

    /**
     * Every callback goes through here because they all change views.
     */
    private void onUi(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void onCallStateChanged(int state) {
        onUi(this::showState);
    }

    @Override
    public void onCallEnded() {
        // Ended, rejected, hung up and finished all close the screen, whereas a negative state
        // from onCallStateChanged only shows the ended text.
        onUi(this::finish);
    }

    @Override
    public void onCallStarted() {
        onUi(this::showState);
    }

    @Override
    public void onMuteChanged(boolean muted) {
        onUi(this::showState);
    }

    @Override
    public void onCallRinging() {
        onUi(this::showState);
    }

    @Override
    public void onCallAnswered() {
        onUi(this::showState);
    }

    @Override
    public void onCallRejected() {
        onUi(this::finish);
    }

    @Override
    public void onCallHangup() {
        onUi(this::finish);
    }

    /** The call's quality: the connection's bandwidth, none on a weak connection. */
    @Override
    public void onCallTimeChanged(long bandwidth) {
        // Any positive bandwidth counts as good; zero or less shows weak.
        onUi(() -> qualityView.setText(bandwidth > 0 ? R.string.call_quality_good : R.string.call_quality_weak));
    }

    @Override
    public void onAddStream(StringeeStream stream) {
    }

    @Override
    public void onLocalStreamCreated(StringeeStream stream) {
    }

    @Override
    public void onSignalReceived(String signal, boolean hasVideo) {
        // The signal text is shown as is in a short toast.
        onUi(() -> showToast(signal, Toast.LENGTH_SHORT));
    }

    @Override
    public void onVideoStateChanged() {
        onUi(this::showState);
    }

    @Override
    public void onCallDurationChanged(int seconds) {
        // formatElapsedTime turns seconds into a clock: 75 gives 01:15.
        onUi(() -> durationView.setText(android.text.format.DateUtils.formatElapsedTime(seconds)));
    }

    @Override
    public void onFinishCall() {
        onUi(this::finish);
    }
}
