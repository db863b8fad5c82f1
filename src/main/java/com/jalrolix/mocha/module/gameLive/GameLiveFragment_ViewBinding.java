/*
 * Binds GameLiveFragment's views to its fields on construction and clears them in unbind. The
 * constructor fills every field from the layout. It then gives each of nine tappable views a
 * debounced listener, all routed to the same onViewClicked. unbind may run once: it nulls the
 * fields, removes the listeners and then lets the base class clear its own bindings.
 */
package com.jalrolix.mocha.module.gameLive;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrolix.mocha.module.keeng.base.BaseFragment_ViewBinding;
import com.vtg.app.mynatcom.R;

/**
 * Binds GameLiveFragment's views and hands the taps on its answers, share, guide, winners and
 * invite views to onViewClicked. A missing id fails at construction, with the quoted name.
 */
public class GameLiveFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The fragment being bound; unbind sets it to null, which is how a second unbind is detected.
     */
    private GameLiveFragment target;

    /**
     * The nine views that got a click listener, kept so unbind can remove exactly those listeners.
     */
    private View[] clicked;

    @UiThread
    public GameLiveFragment_ViewBinding(final GameLiveFragment target, View source) {
        super(target, source);
        this.target = target;
        // Each lookup must find the id in source, and the view must be of the given class;
        // otherwise Butter Knife throws at once, so a layout lacking one of these views never
        // yields a half-bound fragment.
        target.layout_game = Utils.findRequiredViewAsType(source, R.id.layout_game, "field 'layout_game'", RelativeLayout.class);
        target.layout_result = Utils.findRequiredViewAsType(source, R.id.layout_result, "field 'layout_result'", RelativeLayout.class);
        target.layout_result_bottom = Utils.findRequiredViewAsType(source, R.id.layout_result_bottom, "field 'layout_result_bottom'", RelativeLayout.class);
        target.layout_waiting = Utils.findRequiredViewAsType(source, R.id.layout_waiting, "field 'layout_waiting'", View.class);
        target.layout_goal = Utils.findRequiredViewAsType(source, R.id.layout_goal, "field 'layout_goal'", View.class);
        target.layout_list_win = Utils.findRequiredViewAsType(source, R.id.layout_list_win, "field 'layout_list_win'", View.class);
        target.layout_guide = Utils.findRequiredViewAsType(source, R.id.layout_guide, "field 'layout_guide'", View.class);
        target.tvAnswer1 = Utils.findRequiredViewAsType(source, R.id.tvAnswer1, "field 'tvAnswer1' and method 'onViewClicked'", TextView.class);
        target.tvAnswer2 = Utils.findRequiredViewAsType(source, R.id.tvAnswer2, "field 'tvAnswer2' and method 'onViewClicked'", TextView.class);
        target.tvAnswer3 = Utils.findRequiredViewAsType(source, R.id.tvAnswer3, "field 'tvAnswer3' and method 'onViewClicked'", TextView.class);
        target.tvAnswer4 = Utils.findRequiredViewAsType(source, R.id.tvAnswer4, "field 'tvAnswer4' and method 'onViewClicked'", TextView.class);
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        target.tvAnswerTimer = Utils.findRequiredViewAsType(source, R.id.tvAnswerTimer, "field 'tvAnswerTimer'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tvQuestion, "field 'tvQuestion'", TextView.class);
        target.tvWaitingGoal = Utils.findRequiredViewAsType(source, R.id.tvWaitingGoal, "field 'tvWaitingGoal'", TextView.class);
        target.tvWaitingTitle = Utils.findRequiredViewAsType(source, R.id.tvWaitingTitle, "field 'tvWaitingTitle'", TextView.class);
        // From here on some layout ids differ from the field names: tv_time_count_down fills
        // tvTimeCountDown, and the two button_ ids further down fill btnShare and btnViewWinner.
        target.tvTimeCountDown = Utils.findRequiredViewAsType(source, R.id.tv_time_count_down, "field 'tvTimeCountDown'", TextView.class);
        target.tvTitleCountDown = Utils.findRequiredViewAsType(source, R.id.tv_title_count_down, "field 'tvTitleCountDown'", TextView.class);
        target.tvResultTitle = Utils.findRequiredViewAsType(source, R.id.tvResultTitle, "field 'tvResultTitle'", TextView.class);
        target.tvResultContent = Utils.findRequiredViewAsType(source, R.id.tvResultContent, "field 'tvResultContent'", TextView.class);
        target.tvResultSuggest = Utils.findRequiredViewAsType(source, R.id.tvResultSuggest, "field 'tvResultSuggest'", TextView.class);
        target.tvResultGoal = Utils.findRequiredViewAsType(source, R.id.tvResultGoal, "field 'tvResultGoal'", TextView.class);
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.button_share_facebook, "field 'btnShare' and method 'onViewClicked'", TextView.class);
        target.btnViewWinner = Utils.findRequiredViewAsType(source, R.id.button_view_list_winner, "field 'btnViewWinner' and method 'onViewClicked'", TextView.class);
        target.btnInvite = Utils.findRequiredViewAsType(source, R.id.btnInvite, "field 'btnInvite' and method 'onViewClicked'", TextView.class);
        target.tvGuide = Utils.findRequiredViewAsType(source, R.id.tvGuide, "field 'tvGuide' and method 'onViewClicked'", TextView.class);
        target.tvGuideWaiting = Utils.findRequiredViewAsType(source, R.id.tvGuideWaiting, "field 'tvGuideWaiting' and method 'onViewClicked'", TextView.class);
        target.imvAnswerFail = Utils.findRequiredViewAsType(source, R.id.imvAnswerFail, "field 'imvAnswerFail'", ImageView.class);
        // The views whose taps are handled, including the four answers already bound above; they
        // are looked up again by id, which finds the same view objects.
        int[] ids = {R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4, R.id.button_share_facebook, R.id.tvGuide, R.id.tvGuideWaiting, R.id.button_view_list_winner, R.id.btnInvite};
        clicked = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Required here too: a missing id throws with a description naming onViewClicked
            // rather than a field.
            clicked[i] = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
            // Butter Knife's debouncing listener ignores taps on every debounced view until the
            // main thread runs the re-enable it posts after a tap, so a quick double tap, even
            // across two answers, reaches onViewClicked once.
            clicked[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // All nine views share this handler, so onViewClicked tells them apart by the
                    // view it receives.
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        // Copied to a local because the field is nulled next, yet the fragment's view fields still
        // have to be cleared through it.
        GameLiveFragment target = this.target;
        // A second unbind throws instead of clearing an already cleared fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment outlive its views without holding on to them.
        target.layout_game = null;
        target.layout_result = null;
        target.layout_result_bottom = null;
        target.layout_waiting = null;
        target.layout_goal = null;
        target.layout_list_win = null;
        target.layout_guide = null;
        target.tvAnswer1 = null;
        target.tvAnswer2 = null;
        target.tvAnswer3 = null;
        target.tvAnswer4 = null;
        target.tvError = null;
        target.tvAnswerTimer = null;
        target.tvTitle = null;
        target.tvQuestion = null;
        target.tvWaitingGoal = null;
        target.tvWaitingTitle = null;
        target.tvTimeCountDown = null;
        target.tvTitleCountDown = null;
        target.tvResultTitle = null;
        target.tvResultContent = null;
        target.tvResultSuggest = null;
        target.tvResultGoal = null;
        target.btnShare = null;
        target.btnViewWinner = null;
        target.btnInvite = null;
        target.tvGuide = null;
        target.tvGuideWaiting = null;
        target.imvAnswerFail = null;

        // Removing the listeners keeps a late tap on a still-attached view from calling into a
        // fragment whose fields are now null.
        for (View view : clicked) {
            view.setOnClickListener(null);
        }
        clicked = null;

        super.unbind();
    }
}
