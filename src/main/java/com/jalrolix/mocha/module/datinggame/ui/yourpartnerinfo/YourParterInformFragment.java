/*
 * Shows one dating partner's profile, with avatars, details and interests, in one of five modes
 * taken from the typeInfo argument. Mode 1 searches for a new partner by location, and modes 2 to
 * 5 load a profile for a stored match; each mode sets which buttons show and what they do. The
 * presenter answers through showSearchingUser or showMathInfo, which fill avatarUrls and bind the
 * text, and through onSkipSuccess, showSkipError and showError after requests. Back press on a
 * StartSearchingActivity host is turned off in initView and back on when the fragment leaves or is
 * destroyed.
 */
package com.jalrolix.mocha.module.datinggame.ui.yourpartnerinfo;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import core.framework.base.util.text.StringUtils;
import c.f.b.log.MoreOptionsDialogs;

import com.arindicatorview.ARIndicatorView;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.datinggame.adapter.ImageItemBinder;
import com.jalrolix.mocha.module.datinggame.adapter.UserInterestAdapter;
import com.jalrolix.mocha.module.datinggame.dialog.NotFoundMatchDialog;
import com.jalrolix.mocha.module.datinggame.models.UserMathInfo;
import com.jalrolix.mocha.module.datinggame.models.UserSearching;
import com.jalrolix.mocha.module.datinggame.models.YourMatch;
import com.jalrolix.mocha.module.datinggame.ui.activity.ReloadDataEvent;
import com.jalrolix.mocha.module.datinggame.ui.activity.StartSearchingActivity;
import com.jalrolix.mocha.module.datinggame.ui.questionanswer.AnswerAndQuestionFragment;
import com.jalrolix.mocha.module.datinggame.ui.yourmatch.YourMatchReloadEvent;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class YourParterInformFragment extends BaseFragment<YourPartnerInformView, YourPartnerInformPresenter> implements YourPartnerInformView {

    @BindView(R.id.indicator_top)
    ARIndicatorView indicator;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.imgLoad)
    ImageView imgLoad;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.rcvAvatar)
    RecyclerView rcvAvatar;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtGender)
    TextView txtGender;
    @BindView(R.id.txtAddress)
    TextView txtAddress;
    @BindView(R.id.txtSimilar)
    TextView txtSimilar;
    @BindView(R.id.rcvInterest)
    RecyclerView rcvInterest;
    @BindView(R.id.ctInform)
    ConstraintLayout ctInform;
    @BindView(R.id.ctLoading)
    ConstraintLayout ctLoading;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.lnStartQuiz)
    LinearLayout lnStartQuiz;
    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.txtSkip)
    TextView txtSkip;
    @BindView(R.id.txtDistance)
    TextView txtDistance;

    /**
     * Recreated on each bind by setupAvatarList, which hands it avatarUrls.
     */
    private ImageItemBinder avatarAdapter;
    private UserInterestAdapter interestAdapter;
    /**
     * Set by showSearchingUser and null until a search result arrives; mode 1's Next hands it to
     * the quiz screen.
     */
    private UserSearching userSearching;
    /**
     * Mode 1 to 5 read from the arguments; it is unboxed in each comparison, so it must be set
     * before the checks in initView and the click handlers run.
     */
    private Integer typeInfo;
    /**
     * Stored match for modes 2 to 5; msisdn and msisdnmatch are its two parties, and modes 2, 4
     * and 5 show whichever party is not the current user.
     */
    private YourMatch yourMatch;
    private String longitude;
    private String latitude;
    /**
     * Taken from the search result in bindSearchingInfo; mode 1's Skip and Next use it, and Next
     * also uses idSetQuestion.
     */
    private String idObjectMatch;
    private CountDownTimer countDownTimer;
    private int idSetQuestion;
    /**
     * Last non-null profile passed to showMathInfo; getFirstAvatar reads it.
     */
    private UserMathInfo userMathInfo;

    /**
     * Avatar URLs of the profile bound last; each show method clears it before refilling.
     */
    private List<String> avatarUrls = new ArrayList<>();

    /**
     * Returns the first non-empty of avatar1 to avatar4, or null when all are empty; showMathInfo
     * must have set userMathInfo first. Example: avatar1 "" and avatar2 "u" gives "u".
     */
    private String getFirstAvatar() {
        if (!StringUtils.isEmpty(userMathInfo.getAvatar1())) {
            return userMathInfo.getAvatar1();
        } else if (!StringUtils.isEmpty(userMathInfo.getAvatar2())) {
            return userMathInfo.getAvatar2();
        } else if (!StringUtils.isEmpty(userMathInfo.getAvatar3())) {
            return userMathInfo.getAvatar3();
        } else if (!StringUtils.isEmpty(userMathInfo.getAvatar4())) {
            return userMathInfo.getAvatar4();
        }
        return null;
    }

    /**
     * typeInfo goes through putInt, so a null argument throws when it is unboxed; the four keys
     * here are the ones initView reads back.
     */
    public static YourParterInformFragment newInstance(YourMatch yourMatch, String longitude, String latitude, Integer typeInfo) {
        Bundle args = new Bundle();
        YourParterInformFragment fragment = new YourParterInformFragment();

        args.putSerializable("DATA_USER_MATCH", yourMatch);
        args.putString("LONGITUDE", longitude);
        args.putString("LATITUDE", latitude);
        args.putInt("TYPE_INFO", typeInfo);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_your_partner;
    }

    /**
     * Acts only when the host is StartSearchingActivity: true re-enables back press and false
     * blocks it, and other hosts are left alone.
     */
    private void updateSearchState(boolean isBack) {
        if (requireActivity() instanceof StartSearchingActivity) {
            if (isBack) {
                ((StartSearchingActivity) requireActivity()).enableBackPress();
            } else {
                ((StartSearchingActivity) requireActivity()).disableBackPress();
            }
        }
    }

    @Override
    public void initView() {
        // Arguments must come from newInstance; without them typeInfo stays null and unboxing it
        // below throws.
        if (getArguments() != null) {
            yourMatch = (YourMatch) getArguments().getSerializable("DATA_USER_MATCH");
            longitude = getArguments().getString("LONGITUDE");
            latitude = getArguments().getString("LATITUDE");
            typeInfo = getArguments().getInt("TYPE_INFO");
        }
        // Mode 1 starts a location search, and its result arrives through showSearchingUser.
        if (typeInfo == 1) {
            presenter.searchUser(latitude, longitude);
        }
        // Mode 2 loads the party who is not the current user; if the current user is neither
        // party, no profile is requested.
        if (typeInfo == 2) {
            txtTitle.setText(R.string.dating_profile);
            if (DeviceInfo.getCurrentMsisdn().equals(yourMatch.getMsisdn())) {
                presenter.loadMatchInfo(yourMatch.getMsisdnmatch());
            } else if (DeviceInfo.getCurrentMsisdn().equals(yourMatch.getMsisdnmatch())) {
                presenter.loadMatchInfo(yourMatch.getMsisdn());
            }
            btnNext.setText(getString(R.string.message_dating));
            txtSkip.setText(getString(R.string.close_dating));
            // Message is enabled only for a score of at least 0.6: "0.55" disables it and "0.6"
            // enables it; with no score the button keeps its layout state.
            if (!StringUtils.isEmpty(yourMatch.getMatch())) {
                if (Double.parseDouble(yourMatch.getMatch()) < 0.6) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            }

        }
        // Mode 3 loads msisdn's profile directly and replaces Next and Skip with the quiz row.
        if (typeInfo == 3) {
            presenter.loadMatchInfo(yourMatch.getMsisdn());
            lnStartQuiz.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
            txtSkip.setVisibility(View.GONE);
        }
        // Mode 4 loads the other party as mode 2 does and shows the quiz row as mode 3 does.
        if (typeInfo == 4) {
            txtTitle.setText(R.string.dating_profile);
            if (DeviceInfo.getCurrentMsisdn().equals(yourMatch.getMsisdn())) {
                presenter.loadMatchInfo(yourMatch.getMsisdnmatch());
            } else if (DeviceInfo.getCurrentMsisdn().equals(yourMatch.getMsisdnmatch())) {
                presenter.loadMatchInfo(yourMatch.getMsisdn());
            }
            lnStartQuiz.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
            txtSkip.setVisibility(View.GONE);
        }
        // Mode 5 loads the other party, disables Next with the waiting text and relabels Skip.
        if (typeInfo == 5) {
            txtTitle.setText(R.string.dating_profile);
            if (DeviceInfo.getCurrentMsisdn().equals(yourMatch.getMsisdn())) {
                presenter.loadMatchInfo(yourMatch.getMsisdnmatch());
            } else if (DeviceInfo.getCurrentMsisdn().equals(yourMatch.getMsisdnmatch())) {
                presenter.loadMatchInfo(yourMatch.getMsisdn());
            }
            btnNext.setEnabled(false);
            txtSkip.setText(R.string.close_dating);
            btnNext.setText(R.string.waiting_for_response);
        }

        // Blocks back press on a StartSearchingActivity host until imgBack, Skip in modes 2 and 5,
        // onSkipSuccess or onDestroy turns it back on.
        updateSearchState(false);
        Glide.with(requireContext()).asGif()
                .load(R.drawable.bg_load_searching)
                .into(imgLoad);
        // Interest chips flow left to right, wrap onto new rows and align to the start.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireContext());
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);
        rcvInterest.setLayoutManager(flexboxLayoutManager);
    }

    @Override
    public void initData() {

        // Mode 5 sends type 2 when the current user is msisdnmatch and type 1 otherwise, the same
        // rule as cancel in the match list; any other mode sends type 2.
        btnCancel.setOnClickListener(v -> {
            if (typeInfo == 5) {
                if (DeviceInfo.getCurrentMsisdn().equals(yourMatch.getMsisdnmatch())) {
                    presenter.skipOrClose(2, yourMatch.getIdObject());
                } else {
                    presenter.skipOrClose(1, yourMatch.getIdObject());
                }
            } else {
                presenter.skipOrClose(2, yourMatch.getIdObject());
            }

        });
        btnAccept.setOnClickListener(v -> {
            // Mode 4 opens the quiz for the other party with that party's number and image,
            // passing 1 when the current user is msisdn and 2 otherwise.
            if (typeInfo == 4) {
                UserSearching userSearching = new UserSearching();

                if (yourMatch.getMsisdn().equals(DeviceInfo.getCurrentMsisdn())) {
                    userSearching.setMsisdn(yourMatch.getMsisdnmatch());
                    userSearching.setAvatar1(yourMatch.getImageMsisdnMatch());
                    addFragment(AnswerAndQuestionFragment.newInstance(userSearching,
                            yourMatch.getQuestionnaireId(), yourMatch.getIdObject(), 1));
                } else {
                    userSearching.setMsisdn(yourMatch.getMsisdn());
                    userSearching.setAvatar1(yourMatch.getImageMsisdn());
                    addFragment(AnswerAndQuestionFragment.newInstance(userSearching,
                            yourMatch.getQuestionnaireId(), yourMatch.getIdObject(), 2));
                }
            } else if (typeInfo == 3) {
                // Uses a new UserSearching with the first non-empty avatar of the loaded
                // profile.
                UserSearching userSearching = new UserSearching();
                userSearching.setMsisdn(yourMatch.getMsisdn());
                userSearching.setAvatar1(getFirstAvatar());
                addFragment(AnswerAndQuestionFragment.newInstance(userSearching,
                        yourMatch.getQuestionnaireId(), yourMatch.getIdObject(), 2));
            }

        });
        txtSkip.setOnClickListener(v -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Mode 1 skips the searched partner by idObjectMatch with type 1; modes 2 and 5
            // re-enable back press and go back without a request; mode 3 sends type 2; mode 4
            // sends type 2 when the current user is msisdnmatch, type 1 when msisdn, and nothing
            // when neither.
            switch (typeInfo) {
                case 1:
                    presenter.skipOrClose(1, idObjectMatch);
                    break;
                case 2:
                case 5:
                    updateSearchState(true);
                    requireActivity().onBackPressed();
                    break;
                case 3:
                    presenter.skipOrClose(2, yourMatch.getIdObject());
                    break;
                case 4:
                    if (DeviceInfo.getCurrentMsisdn().equals(yourMatch.getMsisdnmatch())) {
                        presenter.skipOrClose(2, yourMatch.getIdObject());
                    } else if (DeviceInfo.getCurrentMsisdn().equals(yourMatch.getMsisdn())) {
                        presenter.skipOrClose(1, yourMatch.getIdObject());
                    }
                    break;
            }
        });
        btnNext.setOnClickListener(v -> {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Mode 1 opens the quiz with the search result's question set and object id and a last
            // argument of 1; mode 3 uses the stored match's ids and 2.
            if (typeInfo == 1) {
                addFragment(AnswerAndQuestionFragment.newInstance(userSearching, idSetQuestion, idObjectMatch, 1));
            } else if (typeInfo == 3) {
                addFragment(AnswerAndQuestionFragment.newInstance(userSearching, yourMatch.getQuestionnaireId(), yourMatch.getIdObject(), 2));
            } else {
                // Other modes open a chat with the party who is not the current user, using that
                // party's number and image with the match's name; the host must be a
                // BaseSlidingFragmentActivity for the cast.
                if (yourMatch != null) {
                    if (yourMatch.getMsisdn().equals(DeviceInfo.getCurrentMsisdn())) {
                        ApplicationController.getInstance()
                                .getMessageBusiness()
                                .startChatStranger(yourMatch.getMsisdnmatch(), yourMatch.getName(), yourMatch.getImageMsisdnMatch(), (BaseSlidingFragmentActivity) getActivity());
                    } else {
                        ApplicationController.getInstance()
                                .getMessageBusiness()
                                .startChatStranger(yourMatch.getMsisdn(), yourMatch.getName(), yourMatch.getImageMsisdn(), (BaseSlidingFragmentActivity) getActivity());
                    }
                }
            }
        });
        // The host's back press is turned back on before leaving, as on the other exit paths here.
        imgBack.setOnClickListener(v -> {
            updateSearchState(true);
            goBack();
        });

    }

    @Override
    public YourPartnerInformPresenterImpl createPresenter() {
        return new YourPartnerInformPresenterImpl(this);
    }

    @Override
    public void showError(String message) {
        // Tells listeners to reload, then hides the profile behind the loading panel and shows a
        // dialog with the server message, or a default text when the message is empty.
        EventBus.getDefault().post(new ReloadDataEvent());

        ctLoading.setVisibility(View.VISIBLE);
        ctInform.setVisibility(View.GONE);
        MoreOptionsDialogs.showDatingConfirmDialog(requireContext(), new NotFoundMatchDialog.NotFoundMatchListener() {
            @Override
            public void onActionClick() {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, and a
                // second reload event follows; closing the dialog does nothing.
                getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                EventBus.getDefault().post(new ReloadDataEvent());
            }

            @Override
            public void onCloseClick() {

            }
        }, StringUtils.isEmpty(message) ? getString(R.string.we_can_find_your_right) : message, getString(R.string.back_to_home), false);
    }

    @Override
    public void onDestroy() {
        // Re-enables back press on the host even when the fragment goes away without any button
        // press.
        updateSearchState(true);
        super.onDestroy();
    }

    @Override
    public void showMathInfo(UserMathInfo userMathInfo) {
        ctLoading.setVisibility(View.GONE);
        ctInform.setVisibility(View.VISIBLE);
        avatarUrls.clear();
        // Keeps the profile for mode 3's Accept, which reads it through getFirstAvatar.
        if (userMathInfo != null) {
            this.userMathInfo = userMathInfo;
        }

        // Only null avatars are skipped, so an empty string still becomes a slide: avatar1 "" and
        // avatar2 "u" give two slides, while getFirstAvatar returns "u".
        if (userMathInfo.getAvatar1() != null) {
            avatarUrls.add(userMathInfo.getAvatar1());
        }
        if (userMathInfo.getAvatar2() != null) {
            avatarUrls.add(userMathInfo.getAvatar2());
        }
        if (userMathInfo.getAvatar3() != null) {
            avatarUrls.add(userMathInfo.getAvatar3());
        }
        if (userMathInfo.getAvatar4() != null) {
            avatarUrls.add(userMathInfo.getAvatar4());
        }
        bindMathInfo(userMathInfo);
    }

    private void bindMathInfo(UserMathInfo userMathInfo) {
        txtName.setText(userMathInfo.getName());

        // Rebuilds the avatar list and indicator from avatarUrls, which showMathInfo has just
        // filled.
        setupAvatarList();


        if (!StringUtils.isEmpty(String.valueOf(userMathInfo.getAge()))) {
            txtAddress.setText(String.format(getString(R.string.age_add_num), String.valueOf(userMathInfo.getAge())));
        } else {
            txtAddress.setVisibility(View.GONE);
        }
        // A loaded match profile shows no similar-interest count or distance; only search results
        // fill those views.
        txtSimilar.setVisibility(View.GONE);
        txtDistance.setVisibility(View.GONE);

        interestAdapter = new UserInterestAdapter(requireContext(), userMathInfo.getInterest());
        this.rcvInterest.setAdapter(interestAdapter);
        interestAdapter.notifyDataSetChanged();

    }

    @Override
    public void showSearchingUser(UserSearching userSearching) {
        // Posts a reload event as soon as a search result arrives, then keeps the result for Next.
        EventBus.getDefault().post(new ReloadDataEvent());
        this.userSearching = userSearching;
        ctLoading.setVisibility(View.GONE);
        ctInform.setVisibility(View.VISIBLE);
        avatarUrls.clear();
        if (userSearching.getAvatar1() != null) {
            avatarUrls.add(userSearching.getAvatar1());
        }
        if (userSearching.getAvatar2() != null) {
            avatarUrls.add(userSearching.getAvatar2());
        }
        if (userSearching.getAvatar3() != null) {
            avatarUrls.add(userSearching.getAvatar3());
        }
        if (userSearching.getAvatar4() != null) {
            avatarUrls.add(userSearching.getAvatar4());
        }
        bindSearchingInfo(userSearching);
    }

    private void bindSearchingInfo(UserSearching userSearching) {
        // With an address, the name line reads "name, age" and the address line shows the address;
        // without one, the name stands alone and the address line shows age text instead. Example:
        // an empty address and age 25 put 25 into the age_add_num text.
        if (StringUtils.isEmpty(userSearching.getAddress())) {
            txtName.setText(userSearching.getName());
        } else {
            txtName.setText(userSearching.getName() + ", " + userSearching.getAge());

        }
        txtAddress.setText(userSearching.getAddress());
        txtGender.setText(userSearching.getGender());

        if (StringUtils.isEmpty(userSearching.getAddress())) {
            txtAddress.setText(String.format(getString(R.string.age_add_num), String.valueOf(userSearching.getAge())));
        }
        // The distance is printed with "Km" appended, so 3.5 becomes "3.5Km".
        txtDistance.setText(userSearching.getDistance() + "Km");
        txtSimilar.setText(String.format(getString(R.string.similar), String.valueOf(userSearching.getInterestSimilarNumber())));

        setupAvatarList();

        interestAdapter = new UserInterestAdapter(requireContext(), userSearching.getInterest());
        this.rcvInterest.setAdapter(interestAdapter);
        interestAdapter.notifyDataSetChanged();
        // Stored for mode 1's Next and Skip, which read these fields rather than the search
        // result.
        idSetQuestion = userSearching.getIdSetQuestion();
        idObjectMatch = userSearching.getIdObjectMatch();
    }

    private void setupAvatarList() {

        // A fresh adapter for each bind, so no items carry over from the last profile; the
        // indicator gets one dot per URL.
        avatarAdapter = new ImageItemBinder();
        this.rcvAvatar.setAdapter(avatarAdapter);
        avatarAdapter.setItems(avatarUrls);

        rcvAvatar.setHasFixedSize(true);
        rcvAvatar.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.rcvAvatar.setLayoutManager(layoutManager);

        indicator.attachTo(rcvAvatar, true);
        indicator.setNumberOfIndicators(avatarUrls.size());

    }

    @Override
    public void onSkipSuccess() {
        // Back press is re-enabled before the back press is sent, since initView disabled it. Each
        // successful skip posts ReloadDataEvent, and mode 4 also posts YourMatchReloadEvent so a
        // started YourMatchFragment reloads its list.
        updateSearchState(true);
        requireActivity().onBackPressed();
        EventBus.getDefault().post(new ReloadDataEvent());
        if (typeInfo == 4) {
            EventBus.getDefault().post(new YourMatchReloadEvent());
        }
    }

    @Override
    public void showSkipError(String desc) {
        // On failure the fragment stays on screen; only a message and a reload event follow.
        showMessage(desc);
        EventBus.getDefault().post(new ReloadDataEvent());
    }
}
