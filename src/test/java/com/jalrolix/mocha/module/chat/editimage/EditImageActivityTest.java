package com.jalrolix.mocha.module.chat.editimage;

import static com.jalrolix.mocha.MessengerTestSupport.friend;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.shown;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.core.base.data.constant.MessageConstants;

import com.jalrolix.mocha.activity.PreviewImageActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.ThreadMessage;
import com.jalrolix.mocha.fragment.message.PreviewImageThreadFragment;
import com.jalrolix.mocha.module.chat.editimage.text.TextEditorDialogFragment;
import com.vtg.app.mynatcom.R;

import org.jivesoftware.smack.w.z;
import com.jalrolix.mocha.MessengerTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.LinkedBlockingQueue;

/** A picture of a chat, opened from the thread's images, gets a text in the photo editor and the edited picture is sent to the friend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class EditImageActivityTest {
    @After
    public void dropThreads() {
        MessengerTestSupport.dropThreads();
    }


    @Test
    public void anEditedPictureIsSentInTheChat() throws Exception {
        LinkedBlockingQueue<z> got = new LinkedBlockingQueue<>();
        friend("0901000152", got);
        ApplicationController app = login("0901000151");
        ThreadMessage thread = app.getMessageBusiness().findExistingOrCreateNewThread("0901000152");
        File picture = new File(app.getCacheDir(), "view.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ReengMessage image = new ReengMessage();
        image.setMessageType(MessageConstants.MessageType.image);
        image.setDirection(MessageConstants.MessageDirection.received);
        image.setSender("0901000152");
        image.setReceiver("0901000151");
        image.setFilePath(picture.getAbsolutePath());
        image.setTime(System.currentTimeMillis());
        app.getMessageBusiness().insertNewMessageToDB(thread, image);

        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, new Intent(app, PreviewImageActivity.class)
                .putExtra("thread_message_id", thread.getId()).putExtra("current_image", picture.getAbsolutePath())).setup().get();
        ((PreviewImageThreadFragment) shown(preview)).onItemViewClicked(null, null, 221);
        Intent edit = shadowOf(preview).getNextStartedActivityForResult().intent;
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();

        editor.findViewById(R.id.iv_text).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(TextEditorDialogFragment.TAG);
        ViewGroup form = (ViewGroup) dialog.getView();
        ((EditText) form.getChildAt(0)).setText("wish you were here");
        ((Button) form.getChildAt(form.getChildCount() - 1)).performClick();
        editor.findViewById(R.id.iv_send).performClick();
        waitFor(editor::isFinishing);

        Intent edited = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = edited.getStringExtra("image_path");
        assertNotEquals(picture.getAbsolutePath(), path);
        assertTrue(new File(path).length() > 0);
        shadowOf(preview).receiveResult(edit, Activity.RESULT_OK, edited);
        waitFor(() -> !got.isEmpty());
        assertEquals(z.b_2.image, got.poll().e1());
    }
}
