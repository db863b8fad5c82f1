/*
 * Lets the user set dating search filters (distance, shown gender, age range and background
 * music), then either starts a search or saves profile and search settings, depending on the
 * Type_setting argument. initView reads the arguments, asks the presenter for background music
 * and, in Start_searching mode, for the stored user. It then wires the sliders and switch to the
 * fields distance, minAge, maxAge and playMusic. Child screens for gender, interests and photos
 * report back through listener callbacks that update showSex, interestText and avatar. The next
 * button sends these fields to the presenter, whose replies either launch StartSearchingActivity
 * or go back.
 */
package com.jalrolix.mocha.module.datinggame.ui.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import android.text.TextUtils;

import com.jalrolix.mocha.module.datinggame.models.BackGroundMusic;
import com.jalrolix.mocha.module.datinggame.models.LinkAvatar;
import com.jalrolix.mocha.module.datinggame.models.UserDating;
import com.jalrolix.mocha.module.datinggame.ui.InterestingNewUserFragment.InterestListener;
import com.jalrolix.mocha.module.datinggame.ui.InterestingNewUserFragment.InterestingNewUserFragment;
import com.jalrolix.mocha.module.datinggame.ui.activity.EmptyPlaceholder;
import com.jalrolix.mocha.module.datinggame.ui.activity.SoundToggleListener;
import com.jalrolix.mocha.module.datinggame.ui.activity.StartSearchingActivity;
import com.jalrolix.mocha.module.datinggame.ui.gender.GenderFragment;
import com.jalrolix.mocha.module.datinggame.ui.onboaringimage.ImageFragmentExitEvent;
import com.jalrolix.mocha.module.datinggame.ui.onboaringimage.OnAvatarChosenListener;
import com.jalrolix.mocha.module.datinggame.ui.onboaringimage.OnFinishListener;
import com.jalrolix.mocha.module.datinggame.ui.onboaringimage.OnboardingImageFragment;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.jalrolix.mocha.ui.RangeSeekBar;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingDatingFragment extends BaseFragment<SettingDatingView, SettingDatingPresenter> implements GenderFragment.GenderSelectListener, SettingDatingView, InterestListener, OnAvatarChosenListener, OnFinishListener  {
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.sbDistance)
    SeekBar sbDistance;
    @BindView(R.id.txtGender)
    TextView txtGender;
    @BindView(R.id.lnInterest)
    TextView lnInterest;
    @BindView(R.id.lnPhoto)
    TextView lnPhoto;
    @BindView(R.id.sbAge)
    RangeSeekBar sbAge;
    @BindView(R.id.swBackground)
    SwitchCompat swBackground;
    @BindView(R.id.txtNowDistance)
    TextView txtNowDistance;
    @BindView(R.id.txtAgeRange)
    TextView txtAge;

    /**
     * Preselection for the gender dialog, kept equal to showSex: 1 men, 2 women, and 3 everyone as
     * assigned in bindUserDating.
     */
    private int genderType;
    private LinkAvatar avatar;
    private String savedInterest;
    /**
     * Read from the Type_setting argument. initView, the click handlers, showGenderDialog and
     * onDestroy all branch on whether it equals Start_searching.
     */
    private String settingType;
    private OnboardingImageFragment imageFragment;
    private InterestingNewUserFragment interestFragment;
    /**
     * The interest picker's result in Start_searching mode. When it is null or empty, the next
     * button falls back to the loaded user's interest.
     */
    private String interestText;
    private UserDating userDating;
    /**
     * Kept in metres: the slider's progress in kilometres times 1000.
     */
    private int distance;
    private int minAge;
    private int maxAge;
    /**
     * Starts at 1 and is replaced by the gender dialog or the loaded user. It is passed to the
     * presenter in the age parameter position.
     */
    private int showSex = 1;
    /**
     * 1 or 0, following swBackground. It is stored under PLAY_SEARCHING_MUSIC before a search
     * starts or after settings are saved.
     */
    private int playMusic = 1;
    private SoundToggleListener listener;

    private ArrayList<String> musicLinks = new ArrayList<>();

    /**
     * Packs the mode, interest text and avatar into arguments under the keys initView reads back;
     * putSerializable requires LinkAvatar to be Serializable.
     */
    public static SettingDatingFragment newInstance(String type, LinkAvatar linkAvater, String interest) {
        SettingDatingFragment fragment = new SettingDatingFragment();
        Bundle args = new Bundle();
        args.putString("Type_setting", type);
        args.putString("STRING_INTEREST", interest);
        args.putSerializable("LINK_AVATAR", linkAvater);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetTextI18n")
    private void updateDistance(int progress) {
        // Example: progress 25 gives distance 25000 and the label 25Km.
        distance = progress * 1000;
        if (progress == 0) {
            txtNowDistance.setText("0Km");
        } else {
            txtNowDistance.setText(progress + "Km");
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindUserDating(UserDating user) {
        // Integer division drops the remainder, so a stored distance of 2500 shows as 2Km and sets
        // progress 2.
        String distance = String.valueOf(user.getDistance() / 1000);


        if(user.getDistance() == 0){
            txtNowDistance.setText("0km");
        } else {
            txtNowDistance.setText(distance + "Km");
        }
        sbDistance.setProgress(user.getDistance() /1000);
        sbDistance.setMax(200);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sbDistance.setMin(0);
        }

        //update gender
        if (getActivity() != null) {
            // Any showSex other than 1 or 2 is shown as everyone and gives genderType 3.
            switch (user.getShowSex()) {
                case 1:
                    txtGender.setText(getActivity().getResources().getString(R.string.men));
                    genderType = 1;
                    break;
                case 2:
                    txtGender.setText(getActivity().getResources().getString(R.string.women));
                    genderType = 2;
                    break;
                default:
                    txtGender.setText(getActivity().getResources().getString(R.string.everyone));
                    genderType = 3;
                    break;
            }
        }

        // A maximum of 100 gets a trailing plus, for example 18-100+. The range listener in
        // initView uses the same rule.
        if (user.getMaxAge() == 100) {
            txtAge.setText(user.getMinAge()  + "-" + user.getMaxAge() + "+");
        } else {
            txtAge.setText(user.getMinAge() + "-" + user.getMaxAge());
        }

        sbAge.setSelectedMinValue(user.getMinAge());
        sbAge.setSelectedMaxValue(user.getMaxAge());

        // Any nonzero musicBackground turns the switch on. Once initView has attached the switch
        // listener, that change also sets playMusic.
        if (user.getMusicBackground()==0){
            swBackground.setChecked(false);
        } else {
            swBackground.setChecked(true);
        }

    }

    @Override
    public void onAvatarChosen(LinkAvatar linkAvatar) {
        this.avatar = linkAvatar;
    }

    @Override
    public void setFinished(boolean isFinish) {
        // Any finish report from a child screen reloads the stored user, whatever isFinish is.
        presenter.loadUserDating();
    }

    @Override
    public void initData() {
        // In the Start_searching flow, TextUtils.isEmpty decides between interestText and the loaded user's
        // interest. userDating is set only after showUserDating has run.
        btnNext.setOnClickListener(v -> {
            if (settingType.equals("Start_searching")) {
                if (!TextUtils.isEmpty(interestText)) {
                    // distance, showSex, minAge, maxAge and playMusic are the values last set by
                    // the slider, the dialogs, the range bar and the switch.
                    presenter.startSearching(interestText, distance, showSex, minAge, maxAge, playMusic);
                } else if (userDating != null) {
                    presenter.startSearching(userDating.getInterest(), distance, showSex, minAge, maxAge, playMusic);
                }
            } else {
                // Outside Start_searching, the save runs only when settingType is empty. It
                // dereferences avatar from the arguments, so avatar must be non-null at that
                // point.
                if (TextUtils.isEmpty(settingType)) {
                    // Sends savedInterest from the arguments, not interestText.
                    presenter.saveSearchSettings(avatar.getLinkAvatar1(), avatar.getLinkAvatar2(), avatar.getLinkAvatar3(), avatar.getLinkAvatar4(), avatar.getLinkCache(),
                            savedInterest, distance, showSex, minAge, maxAge, playMusic);
                }
            }
        });

        imgBack.setOnClickListener(v -> goBack());

        //choose gender
        txtGender.setOnClickListener(v -> {
            showGenderDialog();
        });

        lnInterest.setOnClickListener(v -> {
             if (settingType.equals("Start_searching")) {
                 if (TextUtils.isEmpty(interestText)) {
                     // TextUtils.isEmpty(interestText) decides whether the picker starts from the loaded user or
                     // from the text picked earlier.
                     interestFragment = InterestingNewUserFragment.newInstance(1, "",null ,userDating);
                 } else {
                     interestFragment = InterestingNewUserFragment.newInstance(1,interestText, null, null);
                 }
                 // Only in Start_searching mode is this fragment set as the interest listener, so
                 // onInterestsSaved changes interestText only in that mode.
                 interestFragment.setInterestListener(this);
                 if (interestFragment != null) {
                     addFragment(interestFragment);
                 }

             } else {
                 // No listener is set on this picker here, so savedInterest keeps its argument
                 // value.
                 addFragment(InterestingNewUserFragment.newInstance(1, savedInterest, null, null));
             }
        });

        //update avatar
        lnPhoto.setOnClickListener(v -> {
            if (settingType.equals("Start_searching")) {
                // No avatar listener is set in this mode, so avatar keeps the value read from the
                // arguments.
                addFragment(OnboardingImageFragment.newInstance("Type_Dating", userDating, null));
            } else {
                imageFragment = OnboardingImageFragment.newInstance("Re_choose", null, avatar);
                addFragment(imageFragment);
                // The listener is attached after addFragment. onAvatarChosen then replaces avatar,
                // which the save branch of the next button sends.
                imageFragment.setAvatarListener(this);
            }
        });
    }

    /**
     * setMin is called below only behind a version check, because it exists only from API 26.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        // Music is loaded in every mode, and showMusic stores the links under LIST_MUSIC.
        presenter.loadBackgroundMusic();
        if (getArguments() != null) {
            avatar = (LinkAvatar) getArguments().getSerializable("LINK_AVATAR");
            savedInterest = getArguments().getString("STRING_INTEREST");
            settingType = getArguments().getString("Type_setting");
        }

        // Only Start_searching loads the stored user. When the reply arrives, showUserDating
        // overwrites the slider, gender, age and switch values set up below.
        if (settingType.equals("Start_searching")) {
            presenter.loadUserDating();
        }

        sbDistance.setMax(200);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sbDistance.setMin(0);
        }
        // Other modes start at the 200 km maximum. In Start_searching the progress waits for the
        // loaded user to set it.
        if (!settingType.equals("Start_searching")) {
            sbDistance.setProgress(200);
        }
        // Syncs distance and its label with the starting progress, because the change listener is
        // attached only afterwards.
        updateDistance(sbDistance.getProgress());
        // minAge and maxAge start from the range bar's initial selection and later change only
        // through its listener.
        minAge = (int)sbAge.getSelectedMinValue();
        maxAge = (int)sbAge.getSelectedMaxValue();

        //Thanh ngang dò khoảng cách
        sbDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateDistance(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        sbAge.setOnRangeSeekBarChangeListener((bar, minValue, maxValue) -> {
            if (maxValue == 100) {
                txtAge.setText(minValue + "-" + maxValue + "+");
            } else {
                txtAge.setText(minValue + "-" + maxValue);
            }

            // The values are cast to int for the fields, while the label above shows them as
            // given.
            minAge = (int)minValue;
            maxAge = (int)maxValue;

        });

        swBackground.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                playMusic = 1;
            } else {
                playMusic = 0;
            }
        });
    }

    @Override
    public void showMusic(List<BackGroundMusic> list) {
        hideProgress();
        // Rebuilt from each item's song link and written over the stored LIST_MUSIC list; an empty
        // reply stores an empty list.
        musicLinks = new ArrayList<String>();
        for (int i =0; i< list.size(); i++) {
            musicLinks.add(list.get(i).getLinkSong());
        }
        SharedPrefs.getInstance(requireContext()).putList("LIST_MUSIC", musicLinks);
    }

    @Override
    public void showUserDating(UserDating user) {
        hideProgress();
        userDating = user;
        showSex = user.getShowSex();
        bindUserDating(userDating);
        // Set again after binding so genderType equals showSex, replacing the 3 that
        // bindUserDating assigns for values other than 1 or 2.
        genderType = user.getShowSex();
    }

    @Override
    public void showError(String message) {
        hideProgress();
        showMessage(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_user_dating_game;
    }

    @Override
    public void onStartSearching() {
        hideProgress();
        if (getBaseActivity() != null) {
            Intent intent = new Intent(getActivity(), StartSearchingActivity.class);
            SharedPrefs.getInstance(requireContext()).putInt("PLAY_SEARCHING_MUSIC", playMusic);
            // Request code 500 makes the overridden startActivityForResult finish the host
            // activity right after the launch.
            startActivityForResult(intent, 500);
        }
    }

    @Override
    public SettingDatingPresenterImpl createPresenter() {
        return new SettingDatingPresenterImpl(this);
    }

    @Override
    public void selectGender(String genderName, int genderIndex) {
        this.genderType = genderIndex;
        txtGender.setText(genderName);
        showSex = genderIndex;
    }

    @Override
    public void onInterestsSaved(StringBuilder interest) {
        // A null builder clears interestText, which makes the next button fall back to the loaded
        // user's interest.
        if (interest != null) {
            interestText = String.valueOf(interest);
        } else {
            interestText = null;
        }
    }

    public void setListener(SoundToggleListener listener) {
        this.listener=listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This compares resultCode, not requestCode, with 500: the host finishes when the launched
        // activity returns result 500.
        if (resultCode == 500) {
            getBaseActivity().finish();
        }
    }

    /**
     * Events arrive only while the fragment is registered, from onStart to onDestroy. Leaving the
     * image screen reloads the stored user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackImage(ImageFragmentExitEvent event) {
        presenter.loadUserDating();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackToSearching(EmptyPlaceholder place) {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The sound choice is passed on only in Start_searching mode, and only if setListener was
        // called.
        if (settingType.equals("Start_searching")) {
            if (listener != null) {
                listener.onSoundToggled(playMusic);
            }
        }

        // Pairs with the registration in onStart. onStart checks isRegistered first because it
        // runs again after each stop without a destroy.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //Dialog gioi tinh
    public void showGenderDialog() {
        GenderFragment genderDialogFragment;
        // Start_searching preselects the current genderType; other modes always preselect 1.
        if (settingType.equals("Start_searching")) {
            genderDialogFragment = new GenderFragment();
            genderDialogFragment.setGender(genderType);
        } else {
            genderDialogFragment = new GenderFragment();
            genderDialogFragment.setGender(1);
        }
        genderDialogFragment.setListener(this::selectGender);
        genderDialogFragment.show(getChildFragmentManager(), "ActionBottomDialog");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Finishing the host right after the launch takes the settings screen off the back stack.
        if (requestCode == 500) {
            getBaseActivity().finish();
        }
    }


    @Override
    public void onSearchSettingSaved() {
        hideProgress();
        SharedPrefs.getInstance(getContext()).putInt("PLAY_SEARCHING_MUSIC", playMusic);
        goBack();
    }
}
