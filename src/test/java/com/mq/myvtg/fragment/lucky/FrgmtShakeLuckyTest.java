/*
 * Checks with Robolectric that one accelerometer reading on the shake screen plays a turn. A gift
 * dialog opens with a win message, and the turn counter drops from 3 to 2. After the dialog is
 * closed, the history button opens FrgmtShakeHistory listing the prize. setUp logs a number in,
 * gives the client an empty ModelSubMainInfo and registers an accelerometer with the shadow
 * SensorManager before the activity is built, so the activity has a sensor to listen to.
 */
package com.mq.myvtg.fragment.lucky;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.mq.myvtg.R;
import com.mq.myvtg.activity.ActivityShakeLucky;
import com.mq.myvtg.api.Client;
import com.mq.myvtg.base.MyVTGApp;
import com.mq.myvtg.dialog.DlgGiftLucky;
import com.mq.myvtg.model.ModelSubMainInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static com.mq.myvtg.SelfcareTestSupport.current;
import static com.mq.myvtg.SelfcareTestSupport.login;
import static com.mq.myvtg.SelfcareTestSupport.reset;
import static com.mq.myvtg.SelfcareTestSupport.texts;
import static com.mq.myvtg.SelfcareTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyVTGApp.class)
public class FrgmtShakeLuckyTest {
    /**
     * The application's SensorManager: setUp adds the accelerometer to its shadow, and the test
     * sends the reading through it.
     */
    private SensorManager sensors;

    @Before
    public void setUp() {
        reset();
        login("38500001");
        Client.getInstance().subMainInfo = new ModelSubMainInfo();
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    @Test
    public void aShakePlaysATurnThatTheHistoryShows() {
        Activity a = Robolectric.setupActivity(ActivityShakeLucky.class);
        TextView turns = a.findViewById(R.id.tv_turns);
        waitFor(() -> "Turns left: 3".contentEquals(turns.getText()));
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The reading is x = 40, y = 0, z = 9.8, and it reaches only the listeners that the
        // activity registered on this sensor.
        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[]{40, 0, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DlgGiftLucky);
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) gift.findViewById(R.id.tv_content_gift)).getText().toString().startsWith("You won: "));
        // This is read right after the dialog shows, so the count must already be down to 2 by the
        // time the gift appears.
        assertTrue("Turns left: 2".contentEquals(turns.getText()));
        gift.findViewById(R.id.button_close).performClick();
        a.findViewById(R.id.btn_history).performClick();
        waitFor(() -> current(a) instanceof FrgmtShakeHistory && texts(a).contains("5 HTG on your main account"));
    }
}
