/*
 * Screen that shows the outcome of a match: both avatars, the match percentage on a circular seek
 * bar, and, depending on the score and screen type, a gift, a text-only reward or a plain message.
 * newInstance packs the answer, the other user and the screen type into arguments. initView
 * unpacks them and calls showMatchResult, which fills in the percentage and leaves the rest to
 * updateGiftViews. The match field is a fraction string, and its thresholds of 0.8 and 0.6 decide
 * both the views shown and what the main button does in initData. BackgroundSoundService is
 * started, resumed and stopped with the fragment lifecycle.
 */
package com.jalrolix.mocha.module.datinggame.ui.foundmatch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import core.framework.base.util.text.StringUtils;

import com.bumptech.glide.Glide;
import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.datinggame.dialog.CongratulationDialog2;
import com.jalrolix.mocha.module.datinggame.models.AnswerResponse;
import com.jalrolix.mocha.module.datinggame.models.UserSearching;
import com.jalrolix.mocha.module.datinggame.ui.activity.BackgroundSoundService;
import com.jalrolix.mocha.module.datinggame.ui.activity.StartSearchingActivity;
import com.jalrolix.mocha.module.keeng.utils.DateUtils;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.vtg.app.mynatcom.R;

import io.feeeei.circleseekbar.CircleSeekBar;

import org.greenrobot.eventbus.EventBus;

public class FoundMatcherPercentFragment extends BaseFragment<FoundMatcherView, FoundMatcherPresenter> implements FoundMatcherView {
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.ctBackGround)
    ConstraintLayout ctBackGround;
    @BindView(R.id.imgYou)
    ImageView imgYou;
    @BindView(R.id.imgMatcher)
    ImageView imgMatcher;
    @BindView(R.id.imgIconGift)
    ImageView imgIconGift;
    @BindView(R.id.txtTitleGift)
    TextView txtTitleGift;
    @BindView(R.id.txtDateGift)
    TextView txtDateGift;
    @BindView(R.id.lnCongratulation)
    LinearLayout lnCongratulation;
    @BindView(R.id.btnSendMessage)
    Button btnSendMessage;
    @BindView(R.id.txtBackHome)
    TextView txtBackHome;
    @BindView(R.id.txtOnlyGift)
    TextView txtOnlyGift;
    @BindView(R.id.seekbarPercent)
    CircleSeekBar seekbarPercent;
    @BindView(R.id.lnButtonSend)
    LinearLayout lnButtonSend;
    @BindView(R.id.txtPercent)
    TextView txtPercent;

    /**
     * The other player, source of the phone number, name and avatar used to open a chat.
     */
    private UserSearching userSearching;

    /**
     * Read from TYPE_SCREEN with a default of 1. Types 1 and 2 lay out a high score differently,
     * and other values leave those views untouched.
     */
    private int screenType;

    private AnswerResponse answer;

    /**
     * Match as a whole percent, used for the seek bar and its label.
     */
    private int matchPercent;

    /**
     * Returns the first non-empty avatar, checking 1 to 4 in order, or null when all are empty.
     * The send button does nothing when this returns empty.
     */
    private String getFirstAvatar(){
        if(!StringUtils.isEmpty(userSearching.getAvatar1())){
            return userSearching.getAvatar1();
        } else if(!StringUtils.isEmpty(userSearching.getAvatar2())){
            return userSearching.getAvatar2();
        } else if(!StringUtils.isEmpty(userSearching.getAvatar3())){
            return userSearching.getAvatar3();
        } else if(!StringUtils.isEmpty(userSearching.getAvatar4())){
            return userSearching.getAvatar4();
        }
        return null;
    }

    /**
     * Parses match as a fraction and rounds it to a percent: 0.756 becomes 75.6, then 76, shown as
     * 76%. A null or non-numeric match makes Float.parseFloat throw.
     */
    @SuppressLint("SetTextI18n")
    private void showMatchResult(AnswerResponse answerResponse) {
        Glide.with(this).load(answerResponse.getAvatarMsisdn()).into(imgYou);
        Glide.with(this).load(answerResponse.getAvatarMsisdnMatch()).into(imgMatcher);
        matchPercent = Math.round(Float.parseFloat(answerResponse.getMatch()) * 100);
        seekbarPercent.setCurProcess(matchPercent);
        txtPercent.setText(matchPercent + "%");
        updateGiftViews();
    }

    /**
     * Both model objects travel in the Bundle as Serializable values, under the keys that initView
     * reads back.
     */
    public static FoundMatcherPercentFragment newInstance(AnswerResponse response, UserSearching otherUser, int type) {
        Bundle args = new Bundle();
        args.putSerializable("DATA_MATCHING", response);
        args.putSerializable("DATA_YOUR_MATCHING", otherUser);
        args.putInt("TYPE_SCREEN", type);

        FoundMatcherPercentFragment fragment = new FoundMatcherPercentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Enables back press on StartSearchingActivity when isStart is true and disables it otherwise;
     * other host activities are left alone. initView passes false, so back press stays off while
     * this result is shown.
     */
    private void setActivityMusic(boolean isStart) {
        if (requireActivity() instanceof StartSearchingActivity) {
            if(isStart){
                ((StartSearchingActivity) requireActivity()).enableBackPress();
            } else {
                ((StartSearchingActivity) requireActivity()).disableBackPress();
            }
        }
    }

    private void updateGiftViews() {
        // A score of 0.8 or more shows a reward. For example, a match of 0.85 with screen type 1
        // and a type other than 5 shows the congratulation dialog and a gift with its expiry.
        if (Float.parseFloat(answer.getMatch()) >= 0.8) {
            if (screenType == 1) {
                // Type 5 shows only the content text in txtOnlyGift and hides the icon, title and
                // date.
                if (answer.getTypes() == 5) {
                    txtTitleGift.setVisibility(View.GONE);
                    txtDateGift.setVisibility(View.GONE);
                    imgIconGift.setVisibility(View.GONE);
                    txtOnlyGift.setVisibility(View.VISIBLE);
                    txtOnlyGift.setText(answer.getContent());
                    txtTitle.setVisibility(View.INVISIBLE);
                    lnCongratulation.setVisibility(View.VISIBLE);
                } else {
                    new CongratulationDialog2(requireContext(), answer.getTitle(), answer.getImage()).show();
                    txtTitleGift.setText(answer.getContent());
                    // Converts the answer date from a month-name pattern to day/month/year before
                    // putting it into the expiry string.
                    String endDate = DateUtils.formatDate(answer.getDate(), "MMM dd, yyyy", "dd/MM/yyyy");
                    txtDateGift.setText(String.format(getString(R.string.expire_date_num), endDate));
                    Glide.with(requireContext()).load(answer.getImage()).into(imgIconGift);

                    txtDateGift.setVisibility(View.VISIBLE);
                    lnCongratulation.setVisibility(View.VISIBLE);
                    txtTitleGift.setVisibility(View.VISIBLE);
                    txtTitle.setVisibility(View.INVISIBLE);
                }
            } else if (screenType == 2) {
                txtTitleGift.setVisibility(View.GONE);
                txtDateGift.setVisibility(View.GONE);
                imgIconGift.setVisibility(View.GONE);
                txtOnlyGift.setVisibility(View.VISIBLE);
                txtOnlyGift.setText(answer.getContent());
                txtTitle.setVisibility(View.INVISIBLE);
                lnCongratulation.setVisibility(View.VISIBLE);
            }
        } else {
            // Below 0.8 there is no reward: the plain title returns and the content text is shown.
            // The button label splits at 0.6, so 0.7 reads send a message and 0.5 reads back to
            // searching.
            txtTitleGift.setVisibility(View.GONE);
            txtDateGift.setVisibility(View.GONE);
            imgIconGift.setVisibility(View.GONE);
            txtTitle.setVisibility(View.VISIBLE);
            lnCongratulation.setVisibility(View.GONE);
            txtOnlyGift.setVisibility(View.VISIBLE);
            txtOnlyGift.setText(answer.getContent());
            if (Float.parseFloat(answer.getMatch()) >= 0.6) {
                btnSendMessage.setText(getString(R.string.send_a_message));
            } else {
                btnSendMessage.setText(getString(R.string.back_to_searching));
            }
        }
    }

    /**
     * The button action mirrors the labels from updateGiftViews. Below 0.6 it clears the whole
     * back stack and posts CancelMatchEvent; otherwise it opens a stranger chat with the other
     * user if an avatar exists. Type 5 uses the dating chat variant, which also receives the
     * answer content.
     */
    @Override
    public void initData() {
        btnSendMessage.setOnClickListener(v -> {
            if (Float.parseFloat(answer.getMatch()) < 0.6) {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, not just
                // this fragment.
                getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                EventBus.getDefault().post(new CancelMatchEvent());
            } else if (answer != null && !StringUtils.isEmpty(this.getFirstAvatar())) {
                if(answer.getTypes()!=5) {
                    ApplicationController.getInstance().getStrangerBusiness().startChatStranger(userSearching.getMsisdn(), userSearching.getName(), getFirstAvatar(), (BaseSlidingFragmentActivity) getActivity());
                }else{
                    ApplicationController.getInstance().getStrangerBusiness().startChatStrangerDating(answer.getContent(),userSearching.getMsisdn(), userSearching.getName(), getFirstAvatar(),(BaseSlidingFragmentActivity) getActivity());
                }
            }
        });
        // Leaves the same way as a low score, but posts no CancelMatchEvent.
        txtBackHome.setOnClickListener(v -> {
            getBaseActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        });
    }

    @Override
    public void initView() {
        // ScrollingMovementMethod lets txtOnlyGift scroll when its content is taller than the
        // view.
        txtOnlyGift.setMovementMethod(new ScrollingMovementMethod());
        ctBackGround.setBackgroundResource(R.drawable.bg_percent_match);
        setActivityMusic(false);
        if (getArguments() != null) {
            answer = (AnswerResponse) getArguments().getSerializable("DATA_MATCHING");
            userSearching = (UserSearching) getArguments().getSerializable("DATA_YOUR_MATCHING");
            screenType = getArguments().getInt("TYPE_SCREEN", 1);
        }
        // With no answer, the result, title and button row are hidden and showMatchResult is
        // skipped, so no match is parsed.
        if (answer == null) {
            lnCongratulation.setVisibility(View.GONE);
            txtTitle.setVisibility(View.INVISIBLE);
            lnButtonSend.setVisibility(View.GONE);
            return;
        }
        showMatchResult(answer);
    }

    @Override
    public FoundMatcherPresenter createPresenter() {
        return new FoundMatcherPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_percent_match;
    }

    /**
     * Stops the sound service only when an instance exists, since getInstance can return null
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
         if(BackgroundSoundService.getInstance()!=null) {
             BackgroundSoundService.getInstance().stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(BackgroundSoundService.getInstance()!=null) {
              BackgroundSoundService.getInstance().resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Music plays only when PLAY_SEARCHING_MUSIC is 1. A missing key reads as 0, so nothing
        // plays by default.
        if (BackgroundSoundService.getInstance() != null && SharedPrefs.getInstance(requireContext()).getInt("PLAY_SEARCHING_MUSIC", 0) == 1) {
            BackgroundSoundService.getInstance().play();
        }
    }
}
