/*
 * Lets a user pick interests from a server-loaded list shown as wrapping chips, and Next is
 * enabled only once at least five are selected. initView reads the arguments, builds the adapter
 * over the shared interests list and asks the presenter to load. showInterests refills that list
 * and, when the type is 1, pre-selects ids taken from the profile or from a saved string. Next
 * joins the selected ids with semicolons and then either goes back (type 1) or opens the settings
 * screen. The last joined ids are handed to the listener when the fragment is destroyed.
 */
package com.jalrolix.mocha.module.datinggame.ui.InterestingNewUserFragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.jalrolix.mocha.module.datinggame.adapter.InterestAdapter;
import com.jalrolix.mocha.module.datinggame.models.Interest;
import com.jalrolix.mocha.module.datinggame.models.LinkAvatar;
import com.jalrolix.mocha.module.datinggame.models.UserDating;
import com.jalrolix.mocha.module.datinggame.ui.activity.EmptyPlaceholder;
import com.jalrolix.mocha.module.datinggame.ui.activity.StartSearchingActivity;
import com.jalrolix.mocha.module.datinggame.ui.setting.SettingDatingFragment;
import com.jalrolix.mocha.module.loyalty.base.BaseFragment;
import com.vtg.app.mynatcom.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterestingNewUserFragment extends BaseFragment<InterestView, InterestContract>
        implements InterestAdapter.InterestSelectListener, InterestView {

    @BindView(R.id.btnNext)
    Button btnNext;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.rcvInterest)
    RecyclerView rcvInterest;
    /**
     * Shared by reference with the adapter; showInterests clears and refills it in place so the
     * adapter sees the new items after notifyDataSetChanged.
     */
    ArrayList<Interest> interests = new ArrayList<>();

    ArrayList<String> listCheck = new ArrayList<>();
    private InterestAdapter interestAdapter;

    private LinkAvatar linkAvatar;

    private InterestListener listener;
    private UserDating userDating;

    /**
     * Semicolon-separated ids split into pieces, used only to mark matching interests as selected.
     */
    private List<String> selectedInterestIds;
    /**
     * Saved ids from the arguments, consulted only when no profile object was passed.
     */
    private String savedInterestIds;
    /**
     * Null until Next is pressed the first time, and rebuilt on each press.
     */
    private StringBuilder selectedIdsBuilder;
    /**
     * Type 1 pre-selects interests and makes Next go back; any other value makes Next open the
     * settings screen.
     */
    private int interestType = 0;

    /**
     * The keys written here are read back in initView. The type is unboxed for putInt, so passing
     * null throws a NullPointerException.
     */
    public static InterestingNewUserFragment newInstance(Integer type, String savedIds, LinkAvatar avatar, UserDating links) {
        InterestingNewUserFragment fragment=new InterestingNewUserFragment();
        Bundle args=new Bundle();
        args.putSerializable("LINK_AVATAR",avatar);
        args.putSerializable("LIST_INTEREST",links);
        args.putString("STRING_INTEREST",savedIds);
        args.putInt("TYPE_INTEREST",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSelectionChanged() {
        // Called by the adapter on every toggle. The label is the "next" text only when there is
        // no profile and the type is 0; otherwise the update text is used, and both are formatted
        // with the count.
        int selectedCount = interestAdapter.countSelected();
        if (userDating == null && interestType == 0) {
            String word = getString(R.string.next_num);
            btnNext.setText(String.format(word, String.valueOf(selectedCount)));
        } else {
            String word = getString(R.string.update_interest);
            btnNext.setText(String.format(word, String.valueOf(selectedCount)));
        }

        // The threshold is five selections, so four selected leaves Next disabled and five enables
        // it.
        btnNext.setEnabled(selectedCount >= 5);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_interest_new_user;
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void showInterests(List<Interest> list) {
        this.interests.clear();
        this.interests.addAll(list);

        // The profile's interest string takes precedence over the saved string. Each id is
        // compared with every loaded interest, so "3;7" marks the interests with ids 3 and 7. A
        // non-numeric piece makes parseInt throw a NumberFormatException.
        if (interestType == 1) {
            if (userDating != null) {
                selectedInterestIds = new ArrayList<>(Arrays.asList(userDating.getInterest().split(";")));
                for (int i = 0; i < selectedInterestIds.size(); i++) {
                    for (int j = 0; j < interests.size(); j++) {
                        if (Integer.parseInt(selectedInterestIds.get(i)) == interests.get(j).getId()) {
                            interests.get(j).setSelect(true);
                        }
                    }
                }
            } else {
                if (savedInterestIds != null) {
                    selectedInterestIds = new ArrayList<>(Arrays.asList(savedInterestIds.split(";")));
                    for (int i = 0; i < selectedInterestIds.size(); i++) {
                        for (int j = 0; j < interests.size(); j++) {
                            if (Integer.parseInt(selectedInterestIds.get(i)) == interests.get(j).getId()) {
                                interests.get(j).setSelect(true);
                            }
                        }
                    }
                    // Refreshes the button label and enabled state so they match the restored
                    // selection.
                    onSelectionChanged();
                }
            }
        }

        interestAdapter.notifyDataSetChanged();
    }

    @SuppressLint("StringFormatMatches")
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void initData() {
        imgBack.setOnClickListener(v -> goBack());
        btnNext.setOnClickListener(v -> {
            ArrayList<String> answers = new ArrayList<>();
            // A fresh builder is created on each press, so ids from earlier presses do not pile
            // up.
            selectedIdsBuilder = new StringBuilder();
            List<Integer> chooses = new ArrayList<>();

            for (int i = 0; i < interests.size(); i++) {
                Interest interest = interests.get(i);
                if (interest.getSelect()) {
                    // With exactly ids 2, 4, 6, 8 and 9 selected, the result is "2;4;6;8;9",
                    // because the last selected id gets no separator.
                    selectedIdsBuilder.append(interest.getId());
                    chooses.add(interest.getId());
                    // ";" separators are only added while more selected ids remain
                    if (chooses.size() < interestAdapter.countSelected()) {
                        if (i < interests.size() - 1) {
                            selectedIdsBuilder.append(";");
                        } else if (i == interests.size() - 1) {
                            selectedIdsBuilder.append("");
                        }
                    }
                }
            }

            // Type 1 only returns to the previous screen. Otherwise the joined ids go to the
            // settings screen together with the avatar.
            if (interestType == 1) {
                goBack();
            } else {
                addFragment(SettingDatingFragment.newInstance("", linkAvatar,selectedIdsBuilder.toString()));
            }

        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void initView() {
        presenter.loadInterests();
        if (getArguments() != null) {
            linkAvatar =(LinkAvatar) getArguments().getSerializable("LINK_AVATAR");
            userDating =(UserDating) getArguments().getSerializable("LIST_INTEREST");
            savedInterestIds = getArguments().getString("STRING_INTEREST");
            interestType = getArguments().getInt("TYPE_INTEREST");
        }

        // In update mode inside StartSearchingActivity, back presses are enabled on the host
        // activity.
        if (interestType == 1 && requireActivity() instanceof StartSearchingActivity) {
            ((StartSearchingActivity) requireActivity()).enableBackPress();
        }

        if (interestType == 0) {
            // do nothing
        } else {
            // Type 1 starts with the update label; onSelectionChanged replaces it on the first
            // toggle or on restore.
            btnNext.setText(getString(R.string.update_5_5));
        }

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(requireContext());
        layoutManager.setFlexWrap(1);
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        layoutManager.setAlignItems(0);
        rcvInterest.setLayoutManager(layoutManager);
        // Passing this as the selection listener makes every toggle call onSelectionChanged.
        interestAdapter = new InterestAdapter(requireContext(), interests, this);
        rcvInterest.setAdapter(interestAdapter);
    }


    @Override
    public InterestPresenter createPresenter() {
        return new InterestPresenter(this);
    }

    public void setInterestListener(InterestListener listener) {
        this.listener = listener;
    }

    @Override
    public void showMessage2(String msg) {
        showMessage(msg);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // An EmptyPlaceholder event is posted on the default bus each time the fragment is
        // destroyed.
        EventBus.getDefault().post(new EmptyPlaceholder());
        if (listener != null) {
            // Receives null if Next was never pressed.
            listener.onInterestsSaved(selectedIdsBuilder);
        }
    }
}
