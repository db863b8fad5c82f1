/*
 * Callback contract with fifteen call events for a Stringee-based call, covering state codes,
 * ringing, answer, reject, hang-up, mute, media streams, signals and timing; none has a default
 * body, so every implementer supplies all fifteen.
 */
package app.chat;

import com.stringee.StringeeStream;

public interface CallStreamListener {

    void onCallStateChanged(int state);

    void onCallEnded();

    void onCallStarted();

    void onMuteChanged(boolean muted);

    void onCallRinging();

    void onCallAnswered();

    void onCallRejected();

    void onCallHangup();

    /**
     * Elapsed time arrives here as a long, while onCallDurationChanged takes an int.
     */
    void onCallTimeChanged(long seconds);

    void onAddStream(StringeeStream stream);

    void onLocalStreamCreated(StringeeStream stream);

    void onSignalReceived(String signal, boolean hasVideo);

    void onVideoStateChanged();

    void onCallDurationChanged(int seconds);

    void onFinishCall();
}
