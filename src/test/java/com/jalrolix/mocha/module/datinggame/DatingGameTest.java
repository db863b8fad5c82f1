/*
 * Drives the dating game's screens in Robolectric against the local backend that backend() starts
 * once for the class. It checks joining, searching, the quiz score, matches, gifts, and the sound
 * setting. The app's account joins through the app's own client in join(), while other players are
 * Phone objects that sign their own REST calls to the same game endpoints. openGame opens the
 * search screen with location granted and a fix delivered. Tests then click through fragments
 * found by top(), wait with waitFor, and read text, rows and dialogs through small helpers.
 * Robolectric only records started activities and services, so started() and service() pick them
 * out of the recorded intents, and some services are built by hand.
 */
package com.jalrolix.mocha.module.datinggame;

import static com.jalrolix.mocha.MessengerTestSupport.forget;
import static com.jalrolix.mocha.MessengerTestSupport.login;
import static com.jalrolix.mocha.MessengerTestSupport.token;
import static com.jalrolix.mocha.MessengerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import backend.messenger.Server;

import com.jalrolix.mocha.activity.ChatActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.helper.UrlSchemeHandler;
import com.jalrolix.mocha.helper.LocationHelper;
import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.jalrolix.mocha.module.datinggame.dialog.CongratulationDialog2;
import com.jalrolix.mocha.module.datinggame.dialog.DialogCloseDatingGame;
import com.jalrolix.mocha.module.datinggame.dialog.NotFoundMatchDialog;
import com.jalrolix.mocha.module.datinggame.dialog.TwoButtonDialog;
import com.jalrolix.mocha.module.datinggame.models.UserDating;
import com.jalrolix.mocha.module.datinggame.models.UserSearching;
import com.jalrolix.mocha.module.datinggame.ui.InterestingNewUserFragment.InterestingNewUserFragment;
import com.jalrolix.mocha.module.datinggame.ui.activity.BackGroundMusicQuestionService;
import com.jalrolix.mocha.module.datinggame.ui.activity.BackgroundSoundService;
import com.jalrolix.mocha.module.datinggame.ui.activity.OnBoardingDatingGameActivity;
import com.jalrolix.mocha.module.datinggame.ui.activity.StartSearchingActivity;
import com.jalrolix.mocha.module.datinggame.ui.dialog.GiftDetailDialog;
import com.jalrolix.mocha.module.datinggame.ui.dialog.QRCodeDialog;
import com.jalrolix.mocha.module.datinggame.ui.foundmatch.FoundMatcherPercentFragment;
import com.jalrolix.mocha.module.datinggame.ui.gender.GenderFragment;
import com.jalrolix.mocha.module.datinggame.ui.mygift.MyGiftFragment;
import com.jalrolix.mocha.module.datinggame.ui.questionanswer.AnswerAndQuestionFragment;
import com.jalrolix.mocha.module.datinggame.ui.quizhistory.QuizHistoryFragment;
import com.jalrolix.mocha.module.datinggame.ui.setting.SettingDatingFragment;
import com.jalrolix.mocha.module.datinggame.ui.yourmatch.YourMatchFragment;
import com.jalrolix.mocha.module.datinggame.ui.yourpartnerinfo.YourParterInformFragment;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.vtg.app.mynatcom.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The dating game from its first screens: joining, searching, the quiz and its score, the matches
 * with a partner's profile and chat, the gifts, and the settings with the music and leaving.
 * Other players are other phones calling the game's server stand-in as their own app does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class DatingGameTest {
    /**
     * This is the backend's base URL, set once for the class. It is shared by Phone, join,
     * playable, fetch and the music links.
     */
    private static String base;

    @BeforeClass
    public static void backend() {
        base = Server.start();
    }

    @Test
    public void joiningRefusesAnEmptyStepThenKeepsThePhotoTheInterestsAndTheWantedGender() throws Exception {
        ApplicationController app = login("0901000301");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c2b9d7f4e31");
        OnBoardingDatingGameActivity a = Robolectric.buildActivity(OnBoardingDatingGameActivity.class).setup().get();
        Fragment photos = top(a, R.id.mainDating);
        View next = photos.requireView().findViewById(R.id.btnNext);
        // With no photo yet, Next must turn disabled and leave the same fragment on top.
        next.performClick();
        assertFalse(next.isEnabled());
        assertSame(photos, top(a, R.id.mainDating));

        photos.requireView().findViewById(R.id.imgOne).performClick();
        // The first item of the chooser is expected to be the camera, as the IMAGE_CAPTURE check
        // below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries a 60 by 60 bitmap under the "data" extra, which is where a camera
        // thumbnail arrives.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
        next.performClick();
        waitFor(() -> top(a, R.id.mainDating) instanceof InterestingNewUserFragment);
        Fragment interests = top(a, R.id.mainDating);
        RecyclerView list = interests.requireView().findViewById(R.id.rcvInterest);
        // The loop below clicks rows 0 to 4. It therefore needs ten loaded items and at least five
        // laid-out rows.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && rows(list).size() >= 5);
        View more = interests.requireView().findViewById(R.id.btnNext);
        for (int i = 0; i < 5; i++) {
            // Next stays disabled before each of the five picks and is enabled only after the
            // fifth.
            assertFalse(more.isEnabled());
            rows(list).get(i).findViewById(R.id.lnInterest).performClick();
        }
        assertTrue(more.isEnabled());
        more.performClick();

        waitFor(() -> top(a, R.id.mainDating) instanceof SettingDatingFragment);
        SettingDatingFragment settings = (SettingDatingFragment) top(a, R.id.mainDating);
        settings.requireView().findViewById(R.id.txtGender).performClick();
        ShadowLooper.idleMainLooper();
        // The gender picker is a child fragment found by its tag.
        GenderFragment gender = (GenderFragment) settings.getChildFragmentManager().findFragmentByTag("ActionBottomDialog");
        gender.requireView().findViewById(R.id.rdWomen).performClick();
        assertEquals(app.getString(R.string.women), text(settings.requireView(), R.id.txtGender));
        settings.requireView().findViewById(R.id.btnNext).performClick();

        waitFor(a::isFinishing);
        assertNotNull(started(a, StartSearchingActivity.class));
        UserDating me = app.getContactModule().getUserDating().blockingFirst().getResult();
        // Choosing women is expected to be saved as show_sex 2. The five rows clicked are saved as
        // "1;2;3;4;5". The avatar link must serve non-empty bytes.
        assertEquals(2, (int) me.getShowSex());
        assertEquals("1;2;3;4;5", me.getInterest());
        assertTrue(fetch(me.getAvatar1()).length > 0);

        // Now on board, the home's link takes the player straight to searching.
        while (shadowOf(a).getNextStartedActivity() != null) ;
        UrlSchemeHandler.getInstance().openLink(a, "mobileapp://gamedating?ref=home");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertNotNull(started(a, StartSearchingActivity.class));
    }

    @Test
    public void aSearchFindsThePlayerWithTheMostInterestsAlikeAndTheQuizScoresBothPlayersAnswers() throws Exception {
        // Lan shares all five of the player's interests, while Vy shares only 6 and 7. The search
        // is therefore expected to pick Lan and to show 5 alike.
        Phone lan = new Phone("0901000312", "Lan", "0", "6;7;8;9;10");
        new Phone("0901000313", "Vy", "0", "6;7;1;2;3");
        ApplicationController app = login("0901000311");
        join(app, "6;7;8;9;10", 3);
        // The quiz music service is built before the quiz, so its private players list can be read
        // afterwards.
        BackGroundMusicQuestionService music = quizMusic();
        StartSearchingActivity game = openGame(app);
        game.findViewById(R.id.btnNext).performClick();
        waitFor(() -> top(game) instanceof YourParterInformFragment && "Lan".equals(text(top(game).requireView(), R.id.txtName)));
        assertEquals(app.getString(R.string.similar, "5"), text(top(game).requireView(), R.id.txtSimilar));

        top(game).requireView().findViewById(R.id.btnNext).performClick();
        answerFirstChoices(game);
        assertNotNull(service(app, BackGroundMusicQuestionService.class));
        List<Pair<Boolean, MediaPlayer>> songs = ReflectionHelpers.getField(music, "players");
        // The four players are one for each of the four question songs that quizMusic registers.
        assertEquals(4, songs.size());
        View quiz = top(game).requireView();
        waitFor(() -> quiz.findViewById(R.id.screenLoading).getVisibility() == View.VISIBLE);
        // Lan answers while the quiz waits; its next check (every ten seconds) shows the score.
        String id = lan.game("historyGameDating", "").getJSONObject("data").getJSONArray("yourMatch")
                .getJSONObject(0).getString("idObject");
        // Lan's answers are expected to agree with the app player's first choices, which gives the
        // 100% below. The backend answers this submission with 207.
        assertEquals(207, lan.game("submitAnswer", "id_object=" + id + "&answermsisdn=11;21;31;41&type_answer=2").getInt("code"));
        // Advancing the clock ten seconds lets the quiz's periodic check run once.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> top(game) instanceof FoundMatcherPercentFragment);
        assertEquals("100%", text(top(game).requireView(), R.id.txtPercent));
        assertEquals("You won a coffee voucher", text(dialog(CongratulationDialog2.class), R.id.txtCongratulation));
    }

    @Test
    public void withNoPlayerOfTheWantedGenderTheSearchEndsOnNotFound() throws Exception {
        ApplicationController app = login("0901000321");
        // No Phone is made here, and every Phone elsewhere registers gender "0". Asking for gender
        // 1 is therefore expected to find no one.
        join(app, "1;2;3;4;5", 1);
        StartSearchingActivity game = openGame(app);
        game.findViewById(R.id.btnNext).performClick();
        waitFor(() -> dialog(NotFoundMatchDialog.class) != null);
        assertEquals(app.getString(R.string.we_can_find_your_right),
                text(dialog(NotFoundMatchDialog.class), R.id.txtDescription));
    }

    @Test
    public void aQuizWaitingInYourMatchesIsAnsweredFromThePartnersProfileAndItsChatOpens() throws Exception {
        ApplicationController app = login("0901000331");
        join(app, "1;3;5;7;9", 3);
        Phone mai = new Phone("0901000332", "Mai", "0", "1;3;5;7;9");
        // Mai searches first and gets the app's player back. She then answers with 12 where Lan
        // used 11, which gives the 75% and "3 of 4" checked later.
        JSONObject found = mai.game("searching", "latitude=18.5&longitude=-72.3").getJSONObject("data");
        assertEquals("0901000331", found.getString("msisdn"));
        mai.game("submitAnswer", "id_object=" + found.getString("idObjectMatch") + "&answermsisdn=12;21;31;41&type_answer=1");
        quizMusic();
        StartSearchingActivity game = openGame(app);

        game.findViewById(R.id.btnNext).performClick();
        // A quiz is already waiting, so searching shows a two-button dialog. Its second button
        // leads to the matches.
        waitFor(() -> dialog(TwoButtonDialog.class) != null);
        dialog(TwoButtonDialog.class).findViewById(R.id.btnTwo).performClick();
        RecyclerView matches = yourMatches(game);
        View row = rows(matches).get(0);
        assertEquals("Mai", text(row, R.id.name));
        row.findViewById(R.id.imgMatcher).performClick();
        waitFor(() -> top(game) instanceof YourParterInformFragment && "Mai".equals(text(top(game).requireView(), R.id.txtName)));
        top(game).requireView().findViewById(R.id.btnAccept).performClick();
        answerFirstChoices(game);
        waitFor(() -> top(game) instanceof FoundMatcherPercentFragment);
        assertEquals("75%", text(top(game).requireView(), R.id.txtPercent));
        assertEquals("You answered 3 of 4 questions alike", text(top(game).requireView(), R.id.txtOnlyGift));

        top(game).requireView().findViewById(R.id.txtBackHome).performClick();
        game.findViewById(R.id.imgHistory).performClick();
        ShadowLooper.idleMainLooper();
        top(game).requireView().findViewById(R.id.btnYourMatch).performClick();
        RecyclerView again = yourMatches(game);
        // The message button is expected to become enabled and labelled for messaging only after
        // the quiz is done.
        waitFor(() -> rows(again).get(0).findViewById(R.id.btnMessage).isEnabled()
                && app.getString(R.string.message_dating).equals(text(rows(again).get(0), R.id.btnMessage)));
        rows(again).get(0).findViewById(R.id.btnMessage).performClick();
        Intent chat = started(game, ChatActivity.class);
        assertEquals(app.getMessageBusiness().findExistingSoloThread("0901000332").getId(), chat.getIntExtra("id", -1));

        // Matches re-created by the system (a turn of the phone) take a tap without a crash.
        Bundle saved = new Bundle();
        // Saving the state and building a new activity from the Bundle re-creates the screen. The
        // test only checks that the tap that follows does not throw.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(game, saved);
        StartSearchingActivity turned = Robolectric.buildActivity(StartSearchingActivity.class).setup(saved).get();
        rows(yourMatches(turned)).get(0).findViewById(R.id.imgMatcher).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPlayerWhoFoundYouOpensFromTheNoticeAndAcceptingStartsTheirQuiz() throws Exception {
        ApplicationController app = login("0901000371");
        join(app, "1;5;8;9;10", 3);
        Phone thu = new Phone("0901000372", "Thu", "0", "1;5;8;9;10");
        JSONObject found = thu.game("searching", "latitude=18.5&longitude=-72.3").getJSONObject("data");
        assertEquals("0901000371", found.getString("msisdn"));
        quizMusic();
        // The extras carry what a notice would: the accept type, Thu's number, and the question
        // set and object ids from Thu's search result.
        StartSearchingActivity game = openGame(app, new Intent().putExtra("EXTRA_TYPE", "accept")
                .putExtra("EXTRA_MSISDN", thu.msisdn).putExtra("EXTRA_ID_SET_QUESTION", found.getString("idSetQuestion"))
                .putExtra("EXTRA_ID_OBJECT", found.getString("idObjectMatch")));

        // A NotFoundMatchDialog shows first, and its button leads to Thu's profile.
        waitFor(() -> dialog(NotFoundMatchDialog.class) != null);
        dialog(NotFoundMatchDialog.class).findViewById(R.id.button).performClick();
        waitFor(() -> top(game) instanceof YourParterInformFragment && "Thu".equals(text(top(game).requireView(), R.id.txtName)));
        top(game).requireView().findViewById(R.id.btnAccept).performClick();
        waitFor(() -> top(game) instanceof AnswerAndQuestionFragment);
    }

    @Test
    public void aPerfectMatchsVoucherIsReceivedFromMyGiftsAndShownAsAQrCode() throws Exception {
        ApplicationController app = login("0901000341");
        join(app, "2;4;6;8;10", 3);
        Phone hoa = new Phone("0901000342", "Hoa", "0", "2;4;6;8;10");
        UserSearching found = app.getContactModule().searchUsers("18.5", "-72.3").blockingFirst().getResult();
        // The app's player and Hoa submit the same answers, with types 1 and 2. This perfect match
        // is what yields the one gift.
        app.getContactModule().confirmAnswer("11;21;31;41", found.getIdObjectMatch(), 1).blockingFirst();
        hoa.game("submitAnswer", "id_object=" + found.getIdObjectMatch() + "&answermsisdn=11;21;31;41&type_answer=2");
        StartSearchingActivity game = openGame(app);

        game.findViewById(R.id.imgHistory).performClick();
        waitFor(() -> top(game) instanceof QuizHistoryFragment);
        MyGiftFragment mine = child(top(game), MyGiftFragment.class);
        RecyclerView gifts = mine.requireView().findViewById(R.id.rv_my_gift);
        waitFor(() -> rows(gifts).size() == 1);
        rows(gifts).get(0).findViewById(R.id.cl_my_gift_item).performClick();
        GiftDetailDialog detail = dialog(GiftDetailDialog.class);
        View use = detail.findViewById(R.id.btnUseNow);
        assertEquals(app.getString(R.string.use_now), ((TextView) use).getText().toString());
        use.performClick();
        // Once the voucher is used, the use button is hidden.
        waitFor(() -> use.getVisibility() == View.GONE);
        detail.findViewById(R.id.iv_qr_code).performClick();
        QRCodeDialog qr = dialog(QRCodeDialog.class);
        waitFor(() -> ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable() != null);
    }

    @Test
    public void theSoundSwitchIsSavedAndStopsTheSearchMusicAndYesLeavesTheGame() throws Exception {
        ApplicationController app = login("0901000351");
        join(app, "1;2;3;4;6", 3);
        // As the joining's settings screen left them: music on, the server's songs listed.
        SharedPrefs prefs = SharedPrefs.getInstance(app);
        // These settings turn music on and list two songs that playable() registered, so the
        // search music can start.
        prefs.putInt("PLAY_SEARCHING_MUSIC", 1);
        prefs.putList("LIST_MUSIC", new ArrayList<>(List.of(playable("background1"), playable("background2"))));
        StartSearchingActivity game = openGame(app);
        Intent started = service(app, BackgroundSoundService.class);
        // Robolectric does not run started services. The service is therefore built from the
        // intent that the game started.
        BackgroundSoundService sound = Robolectric.buildService(BackgroundSoundService.class, started).create().get();
        MediaPlayer playing = ReflectionHelpers.getField(sound, "mediaPlayer");
        assertTrue(playing.isPlaying());

        game.findViewById(R.id.imgSetting).performClick();
        waitFor(() -> top(game) instanceof SettingDatingFragment
                && app.getString(R.string.everyone).equals(text(top(game).requireView(), R.id.txtGender)));
        View settings = top(game).requireView();
        settings.findViewById(R.id.swBackground).performClick();
        settings.findViewById(R.id.btnNext).performClick();
        waitFor(() -> !(top(game) instanceof SettingDatingFragment));
        // Switching the sound off and saving stops the playing player and stores music_background
        // 0 on the server.
        assertFalse(playing.isPlaying());
        assertEquals(0, (int) app.getContactModule().getUserDating().blockingFirst().getResult().getMusicBackground());

        game.findViewById(R.id.imgCancel).performClick();
        dialog(DialogCloseDatingGame.class).findViewById(R.id.btnYes).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aSearchSongThatCannotBeOpenedLeavesTheGameQuiet() throws Exception {
        ApplicationController app = login("0901000361");
        join(app, "1;2;3;4;7", 3);
        SharedPrefs prefs = SharedPrefs.getInstance(app);
        prefs.putInt("PLAY_SEARCHING_MUSIC", 1);
        // Unlike the links from playable(), this link has no media info registered with
        // Robolectric's player. The service is then expected to keep no player, and the game to
        // stay open.
        prefs.putList("LIST_MUSIC", new ArrayList<>(List.of(base + "/gamedating/music/gone.wav")));
        StartSearchingActivity game = openGame(app);
        BackgroundSoundService sound = Robolectric.buildService(BackgroundSoundService.class,
                service(app, BackgroundSoundService.class)).create().get();
        assertNull(ReflectionHelpers.getField(sound, "mediaPlayer"));
        assertFalse(game.isFinishing());
    }

    /** Another player's phone: logged in over REST, calling the game as its own app does. */
    private static final class Phone {
        final String msisdn;
        final String token;

        Phone(String msisdn, String name, String gender, String interests) throws Exception {
            this.msisdn = msisdn;
            // The token is fetched before any call, because both setInfo and the game calls sign
            // with it.
            token = token(msisdn);
            call("/ReengBackendBiz/user/setInfo", msisdn + token, "name=" + name + "&gender=" + gender);
            // Each Phone saves a profile with show_sex 3, ages 18 to 100, distance 0 and music on,
            // and expects code 200.
            assertEquals(200, game("saveUser", "avatar_1=" + base + "/gamedating/image/" + msisdn + "/1&interest="
                    + interests + "&show_sex=3&min_age=18&max_age=100&distance=0&music_background=1").getInt("code"));
        }

        JSONObject game(String call, String fields) throws Exception {
            // Game calls sign the msisdn, "Android1.0.0" and the token, and always send
            // revision=1.0.0 ahead of the caller's fields.
            return new JSONObject(call("/BackendBiz/gamedating/" + call, msisdn + "Android1.0.0" + token, "revision=1.0.0&" + fields));
        }

        private String call(String path, String signed, String fields) throws Exception {
            long now = System.currentTimeMillis();
            // The timestamp is appended to the signed string and is also sent in the query. The
            // signature is encrypted with the token and URL-encoded. The caller's fields are
            // appended as given, without encoding.
            String security = URLEncoder.encode(SecurityHelper.encrypt(null, signed + now, token), "UTF-8");
            return new String(fetch(base + path + "?msisdn=" + msisdn + "&timestamp=" + now + "&security=" + security + "&"
                    + fields), StandardCharsets.UTF_8);
        }
    }

    /** The app's player joins through the game's own client (a photo link, interests, wanted gender). */
    private static void join(ApplicationController app, String interests, int gender) {
        // blockingFirst waits for the client's first result. Code 200 means the profile was saved.
        assertEquals(200, app.getContactModule().updateDatingProfile(base + "/gamedating/image/me/1", null, null, null, "",
                interests, 0, gender, 18, 100, 1).blockingFirst().getCode());
    }

    /** The search screen, with location allowed and a fix at hand. */
    private static StartSearchingActivity openGame(ApplicationController app) throws Exception {
        // A null launch intent opens the screen as the home would.
        return openGame(app, null);
    }

    private static StartSearchingActivity openGame(ApplicationController app, Intent launch) throws Exception {
        // The location helper's instance is dropped before each game is opened.
        forget(LocationHelper.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        StartSearchingActivity game = Robolectric.buildActivity(StartSearchingActivity.class, launch).setup().get();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.54);
        here.setLongitude(-72.34);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // The fix is delivered after setup, then the looper is idled so the screen can use it.
        shadowOf(locations).simulateLocation(here);
        ShadowLooper.idleMainLooper();
        // Next's label is expected to contain "turns" once the screen has loaded. Returning
        // earlier would let clicks reach a screen that is not ready.
        waitFor(() -> text(game.getWindow().getDecorView(), R.id.btnNext).contains("turns"));
        return game;
    }

    /** Picks the first answer of each question and goes on. */
    private static void answerFirstChoices(StartSearchingActivity game) throws Exception {
        waitFor(() -> top(game) instanceof AnswerAndQuestionFragment);
        View quiz = top(game).requireView();
        RecyclerView answers = quiz.findViewById(R.id.rcvAnswer);
        for (int q = 1; q <= 4; q++) {
            String number = game.getString(R.string.num_question, q, 4);
            // Each of the four questions waits for its "q of 4" label and its answer rows, because
            // the rows are replaced between questions.
            waitFor(() -> number.equals(text(quiz, R.id.txtNumberQuestion)) && !rows(answers).isEmpty());
            rows(answers).get(0).findViewById(R.id.txtAnswer).performClick();
            quiz.findViewById(R.id.btnContinue).performClick();
        }
    }

    private static RecyclerView yourMatches(StartSearchingActivity game) throws Exception {
        waitFor(() -> top(game) instanceof QuizHistoryFragment);
        RecyclerView list = child(top(game), YourMatchFragment.class).requireView().findViewById(R.id.rcvYourMatch);
        waitFor(() -> !rows(list).isEmpty());
        return list;
    }

    private static <T extends Fragment> T child(Fragment host, Class<T> type) throws Exception {
        // The test waits until the host has a child of the type, then returns the first such
        // child.
        waitFor(() -> host.getChildFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(host.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** The quiz's music service, as Android runs it once the quiz starts it, with the quiz's songs at hand. */
    private static BackGroundMusicQuestionService quizMusic() {
        // The four question songs are registered first. The service is then created directly,
        // because Robolectric does not run started services.
        for (int i = 1; i <= 4; i++) playable("question" + i);
        return Robolectric.buildService(BackGroundMusicQuestionService.class).create().get();
    }

    private static Intent started(Activity from, Class<?> screen) {
        // Recorded starts are consumed while searching and any that do not match are discarded. A
        // later call only sees newer starts, and an AssertionError is thrown if none match.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private static Intent service(ApplicationController app, Class<?> type) {
        // Recorded service starts are consumed in the same way as in started(), and an
        // AssertionError is thrown if none match.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** Registers the stand-in's song with the player that Robolectric stands in for; its link. */
    private static String playable(String song) {
        String link = base + "/gamedating/music/" + song + ".wav";
        // The media info gives the song a 60000 ms duration and no preparation delay, so
        // Robolectric's player can open this link.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return link;
    }

    private static Fragment top(FragmentActivity a) {
        return top(a, R.id.mainSearching);
    }

    private static Fragment top(FragmentActivity a, int container) {
        // Idling first commits pending fragment transactions before the container is looked up.
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    private static List<View> rows(RecyclerView list) {
        // Measuring at exactly 1080 wide and at most 5000 tall, then laying out, makes the
        // RecyclerView create its child views. Only rows that were laid out are returned, not
        // every adapter item.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        ShadowLooper.idleMainLooper();
        // The result is the first showing dialog of the type, or null when none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A missing view gives an empty string, so waitFor conditions do not throw while a screen
        // is still being built.
        return view == null ? "" : view.getText().toString();
    }

    private static byte[] fetch(String url) throws Exception {
        // The whole response is read as bytes. Both the image checks and every Phone call use
        // this.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
