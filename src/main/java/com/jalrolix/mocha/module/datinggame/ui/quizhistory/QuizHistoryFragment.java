/*
 * One fragment shows one of three contents, chosen by the "typeFragment" argument: a two-tab pager
 * of gifts and matches, a gift list loaded by the presenter, or an HTML guide. initView inflates
 * the matching layout into a ViewStub and looks up its widgets. Only the widgets of that layout
 * are set, so showGifts and showGuide depend on the matching type having been inflated. Match taps
 * open the quiz or partner screens, or start a chat. Gift taps open a detail dialog whose redeem
 * action returns through the presenter to onGiftRedeemed.
 */
package com.jalrolix.mocha.module.datinggame.ui.quizhistory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import core.framework.base.util.text.StringUtils;

import com.jalrolix.mocha.activity.BaseSlidingFragmentActivity;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.module.datinggame.adapter.GiftItemBinder;
import com.jalrolix.mocha.module.datinggame.dialog.DialogCloseDatingGame;
import com.jalrolix.mocha.module.datinggame.models.MyGift;
import com.jalrolix.mocha.module.datinggame.models.StartSearchNotifi;
import com.jalrolix.mocha.module.datinggame.models.UserSearching;
import com.jalrolix.mocha.module.datinggame.models.YourMatch;
import com.jalrolix.mocha.module.datinggame.ui.dialog.GiftDetailDialog;
import com.jalrolix.mocha.module.datinggame.ui.mygift.MyGiftFragment;
import com.jalrolix.mocha.module.datinggame.ui.mygift.ReloadEvent;
import com.jalrolix.mocha.module.datinggame.ui.questionanswer.AnswerAndQuestionFragment;
import com.jalrolix.mocha.module.datinggame.ui.yourmatch.YourMatchFragment;
import com.jalrolix.mocha.module.datinggame.ui.yourpartnerinfo.YourParterInformFragment;
import com.jalrolix.mocha.module.keeng.ui.adapter.TabPagerAdapter;
import com.jalrolix.mocha.module.keeng.utils.SharedPrefs;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.jalrolix.mocha.module.selfcare.image.DeviceInfo;
import com.jalrolix.mocha.ui.view.NonSwipeableViewPager;
import com.vtg.app.mynatcom.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuizHistoryFragment extends BaseFragment<QuizHistoryView, QuizHistoryPresenter>
    implements ViewPager.OnPageChangeListener, QuizHistoryView,
        DialogCloseDatingGame.CloseConfirmListener {

  @BindView(R.id.ctBackGround)
  ConstraintLayout ctBackGround;

  @BindView(R.id.imgCancelGame)
  ImageView imgCancelGame;

  @BindView(R.id.iv_backpress)
  ImageView iv_backpress;
  @BindView(butterknife.R.id.title)
  TextView title;
  @BindView(R.id.viewSubContent)
  ViewStub viewStubContent;

  /**
   * The pager, its tab buttons and its adapter are set only for the "historyFragment" type.
   */
  private Button btnYourMatch;
  private Button btnMyGift;
  private NonSwipeableViewPager viewPager;
  private TabPagerAdapter pagerAdapter;
  /**
   * The dialog most recently opened from the gift tab; each tap replaces it, and onGiftRedeemed
   * updates it.
   */
  private GiftDetailDialog giftDialog;
  /**
   * Set only for the "giftsFragment" type.
   */
  private RecyclerView rvGifts;
  private GiftItemBinder giftAdapter;
  /**
   * The guide widgets are set only for the "guideFragment" type.
   */
  private WebView webGuide;
  private TextView tvGuideTitle;

  /**
   * The bundle keys are the ones initView reads back. isOA opens the pager on its second tab.
   */
  public static QuizHistoryFragment newInstance(String title, String type, boolean isOA) {
    QuizHistoryFragment fragment = new QuizHistoryFragment();
    Bundle bundle = new Bundle();
    bundle.putString("titleFragment", title);
    bundle.putString("typeFragment", type);
    bundle.putBoolean("Is_oa", isOA);
    fragment.setArguments(bundle);
    return fragment;
  }

  private void setupPager(ViewPager pager) {
    // The pager has no adapter yet, so its current item is 0 and the gift button starts selected.
    updateTabSelection(pager.getCurrentItem());

    final String MY_GIFTS_TITLE = getString(R.string.my_gift_normal);
    final String YOUR_MATCH_TITLE = getString(R.string.your_match_normal);
    pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
    // Order matters: the gift tab must be index 0 and the match tab index 1, to agree with
    // updateTabSelection and the button listeners.
    pagerAdapter.addFragment(
        MyGiftFragment.newInstance(
            history -> {
              giftDialog = new GiftDetailDialog(requireContext(), history, new GiftActionHandler(this));
              giftDialog.show();
            }),
        MY_GIFTS_TITLE);
    pagerAdapter.addFragment(
        YourMatchFragment.newInstance(
            new YourMatchFragment.YourMatchListener() {
              @Override
              public void onMatchImageClick(YourMatch yourMatch) {
                // The three listeners below differ only in the last argument to newInstance: 4 for
                // an image tap, 2 for waiting and 5 for re-search.
                YourParterInformFragment yourParterInformFragment =
                    YourParterInformFragment.newInstance(yourMatch, "", "", 4);
                addFragment(yourParterInformFragment);
              }

              @Override
              public void onWaitingClick(YourMatch yourMatch) {
                YourParterInformFragment yourParterInformFragment =
                    YourParterInformFragment.newInstance(yourMatch, "", "", 2);
                addFragment(yourParterInformFragment);
              }

              @Override
              public void onReSearchClick(YourMatch yourMatch) {
                YourParterInformFragment yourParterInformFragment =
                        YourParterInformFragment.newInstance(yourMatch, "", "", 5);
                addFragment(yourParterInformFragment);
              }

              @Override
              public void onAcceptClick(YourMatch yourMatch) {
                UserSearching userSearching = new UserSearching();
                // The partner is whichever side is not this device's number. If the device owns
                // getMsisdn, the partner is the msisdnmatch side and the quiz opens with 1;
                // otherwise the partner is the msisdn side and it opens with 2.
                if (yourMatch.getMsisdn().equals(DeviceInfo.getMsisdn())) {
                  userSearching.setMsisdn(yourMatch.getMsisdnmatch());
                  userSearching.setAvatar1(yourMatch.getImageMsisdnMatch());
                  AnswerAndQuestionFragment answerAndQuestionFragment =
                      AnswerAndQuestionFragment.newInstance(
                          userSearching,
                          yourMatch.getQuestionnaireId(),
                          yourMatch.getIdObject(),
                          1);
                  addFragment(answerAndQuestionFragment);
                } else {
                  userSearching.setMsisdn(yourMatch.getMsisdn());
                  userSearching.setAvatar1(yourMatch.getImageMsisdn());
                  AnswerAndQuestionFragment answerAndQuestionFragment =
                      AnswerAndQuestionFragment.newInstance(
                          userSearching,
                          yourMatch.getQuestionnaireId(),
                          yourMatch.getIdObject(),
                          2);
                  addFragment(answerAndQuestionFragment);
                }
              }

              @Override
              public void onMessageClick(YourMatch yourMatch) {
                // With no match score, only status 0 opens the quiz (3 when the device is the
                // msisdn side, 4 otherwise); any other status does nothing.
                if (StringUtils.isEmpty(yourMatch.getMatch())) {
                  if (yourMatch.getStatus() == 0) {
                    UserSearching userSearching = new UserSearching();
                    if (yourMatch.getMsisdn().equals(DeviceInfo.getMsisdn())) {
                      userSearching.setMsisdn(yourMatch.getMsisdnmatch());
                      userSearching.setAvatar1(yourMatch.getImageMsisdnMatch());
                      AnswerAndQuestionFragment answerAndQuestionFragment =
                          AnswerAndQuestionFragment.newInstance(
                              userSearching,
                              yourMatch.getQuestionnaireId(),
                              yourMatch.getIdObject(),
                              3);

                      addFragment(answerAndQuestionFragment);
                    } else {
                      userSearching.setMsisdn(yourMatch.getMsisdn());
                      userSearching.setAvatar1(yourMatch.getImageMsisdn());
                      AnswerAndQuestionFragment answerAndQuestionFragment =
                          AnswerAndQuestionFragment.newInstance(
                              userSearching,
                              yourMatch.getQuestionnaireId(),
                              yourMatch.getIdObject(),
                              4);

                      addFragment(answerAndQuestionFragment);
                    }
                  }
                } else {
                  // Below a 0.6 match score the quiz opens again; otherwise a chat with the partner starts.
                  if (Float.parseFloat(yourMatch.getMatch()) < 0.6) {
                    // For example, a match of "0.45" comes here and reopens the quiz, while "0.6"
                    // or higher goes to the chat branch.
                    UserSearching userSearching = new UserSearching();
                    if (yourMatch.getMsisdn().equals(DeviceInfo.getMsisdn())) {
                      userSearching.setMsisdn(yourMatch.getMsisdnmatch());
                      userSearching.setAvatar1(yourMatch.getImageMsisdnMatch());
                      AnswerAndQuestionFragment answerAndQuestionFragment =
                          AnswerAndQuestionFragment.newInstance(
                              userSearching,
                              yourMatch.getQuestionnaireId(),
                              yourMatch.getIdObject(),
                              3);

                      addFragment(answerAndQuestionFragment);
                    } else {
                      userSearching.setMsisdn(yourMatch.getMsisdn());
                      userSearching.setAvatar1(yourMatch.getImageMsisdn());
                      AnswerAndQuestionFragment answerAndQuestionFragment =
                          AnswerAndQuestionFragment.newInstance(
                              userSearching,
                              yourMatch.getQuestionnaireId(),
                              yourMatch.getIdObject(),
                              4);

                      addFragment(answerAndQuestionFragment);
                    }
                  } else {
                    // The chat is opened with the partner's number and image, but with
                    // yourMatch.getName() on both sides. The host activity must be a
                    // BaseSlidingFragmentActivity for the cast to succeed.
                    if (yourMatch.getMsisdn().equals(DeviceInfo.getMsisdn())) {
                      ApplicationController.getInstance()
                          .getMessageBusiness()
                          .startChatStranger(
                              yourMatch.getMsisdnmatch(),
                              yourMatch.getName(),
                              yourMatch.getImageMsisdnMatch(),
                              (BaseSlidingFragmentActivity) getActivity());
                    } else {
                      ApplicationController.getInstance()
                          .getMessageBusiness()
                          .startChatStranger(
                              yourMatch.getMsisdn(),
                              yourMatch.getName(),
                              yourMatch.getImageMsisdn(),
                              (BaseSlidingFragmentActivity) getActivity());
                    }
                  }
                }
              }
            }),
        YOUR_MATCH_TITLE);
    // The listener keeps the tab buttons in step with page changes, including the
    // setCurrentItem(1) that initView makes for Is_oa.
    pager.addOnPageChangeListener(this);
    pager.setAdapter(pagerAdapter);
    pagerAdapter.notifyDataSetChanged();
  }

  /**
   * Any index other than 0 or 1 leaves both buttons as they were.
   */
  private void updateTabSelection(int index) {
    switch (index) {
      case 0:
        btnMyGift.setSelected(true);
        btnYourMatch.setSelected(false);
        break;
      case 1:
        btnYourMatch.setSelected(true);
        btnMyGift.setSelected(false);
        break;
    }
  }

  @Override
  public void showGifts(List<MyGift> gifts) {
    // An empty list leaves the recycler without an adapter; each non-empty call builds a fresh
    // adapter, so earlier items are replaced, not added to.
    if (gifts.size() > 0) {
      giftAdapter = new GiftItemBinder();
      rvGifts.setAdapter(giftAdapter);
      giftAdapter.addAll(gifts);
      giftAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onGiftRedeemed(int id) {
    // Needs giftDialog to have been opened from the gift tab. ReloadEvent goes to the default
    // EventBus so that subscribers reload their data.
    giftDialog.updateStatus(id);
    EventBus.getDefault().post(new ReloadEvent());
  }

  @Override
  public void initData() {
    iv_backpress.setOnClickListener(view -> {
      // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE; with a null name it pops every entry
      // on the activity's back stack.
      getBaseActivity().getSupportFragmentManager().popBackStack(null,1);
    });
    imgCancelGame.setOnClickListener(view -> {
      // The dialog calls onConfirmClose only when the user confirms.
      DialogCloseDatingGame dialog = new DialogCloseDatingGame(requireContext(), this::onConfirmClose);
      dialog.show();
    });
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_quiz_history;
  }

  @Override
  public void initView() {
    ctBackGround.setBackgroundResource(R.drawable.bg_percent_match);
    // Any type other than the three cases below inflates nothing, and the stub stays empty.
    String sub_title = getArguments().getString("titleFragment");
    String typeFragment = getArguments().getString("typeFragment");
    title.setText(sub_title);
    switch (typeFragment) {
      case "historyFragment":
        // setLayoutResource must come before inflate. A ViewStub can be inflated only once, so
        // this runs once per created view.
        viewStubContent.setLayoutResource(R.layout.layout_quiz_history);
        View view = viewStubContent.inflate();

        viewPager = view.findViewById(R.id.viewPager);
        btnMyGift = view.findViewById(R.id.btnMyGift);
        btnYourMatch = view.findViewById(R.id.btnYourMatch);

        setupPager(viewPager);
        // Is_oa opens the match tab instead of the gift tab.
        if (getArguments() != null) {
          if (getArguments().getBoolean("Is_oa")) {
            viewPager.setCurrentItem(1);
          }
        }
        btnMyGift.setOnClickListener(
            v -> {
              btnMyGift.setSelected(true);
              btnYourMatch.setSelected(false);
              viewPager.setCurrentItem(0);
            });

        btnYourMatch.setOnClickListener(
            v -> {
              btnYourMatch.setSelected(true);
              btnMyGift.setSelected(false);
              viewPager.setCurrentItem(1);
            });
        break;
      case "giftsFragment":
        // The gifts arrive later through showGifts, which fills rvGifts.
        presenter.loadGifts();
        viewStubContent.setLayoutResource(R.layout.layout_gifts);
        View issueHotView = viewStubContent.inflate();
        rvGifts = issueHotView.findViewById(R.id.rv_gifts);

        break;
      case "guideFragment":
        // The guide arrives later through showGuide, which fills tvGuideTitle and webGuide.
        presenter.loadGuide(2);
        viewStubContent.setLayoutResource(R.layout.layout_guide);
        View ViewGuide = viewStubContent.inflate();

        tvGuideTitle = ViewGuide.findViewById(R.id.tv_guide_title);
        webGuide = ViewGuide.findViewById(R.id.webView);

        break;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    updateTabSelection(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public QuizHistoryPresenter2 createPresenter() {
    // The presenter gets this fragment as its view.
    return new QuizHistoryPresenter2(this);
  }

  @Override
  public void showError(String message) {
    // Errors are shown through the base fragment's showMessage.
    showMessage(message);
  }

  /**
   * Notices are ignored on this screen.
   */
  @Override
  public void showNotice(String message) {}

  @Override
  public void showGuide(StartSearchNotifi notifi) {
    // The HTML is loaded with no base or history URL; the MIME type carries the charset and the
    // encoding is given as UTF-8.
    webGuide.loadDataWithBaseURL(null,
            notifi.getConfigHomeGameDating().getContent(),
            "text/html; charset=utf-8",
        "UTF-8", null);
    // The transparent background lets the fragment's own background show behind the HTML.
    webGuide.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
    tvGuideTitle.setText(notifi.getConfigHomeGameDating().getTitle());
    webGuide.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
  }

  @Override
  public void onConfirmClose() {
    // The result 500 is set only when the IS_FIRST_IN_APP flag is stored as true (the default is
    // false). The activity finishes either way.
    if(SharedPrefs.getInstance(requireContext()).getBoolean("IS_FIRST_IN_APP", false)) {
      getBaseActivity().setResult(500);
    }
    getBaseActivity().finish();
  }
}
