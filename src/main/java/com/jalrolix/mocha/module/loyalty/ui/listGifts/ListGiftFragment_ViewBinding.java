/*
 * Connects ListGiftFragment's annotated fields and its onClick handler to the views in its layout,
 * and undoes that on unbind. The constructor looks up each required view by id, stores it in the
 * matching field, and gives the four clickable views a debouncing listener that forwards to
 * target.onClick. It keeps those four views so that unbind can detach their listeners. unbind
 * clears the fields and the listeners and nulls target, so a second call throws
 * IllegalStateException.
 */
package com.jalrolix.mocha.module.loyalty.ui.listGifts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vtg.app.mynatcom.R;

/**
* @see ListGiftFragment
*/
public class ListGiftFragment_ViewBinding implements Unbinder {

    /**
     * Nulled by unbind, which then also serves as the sign that unbinding has already happened.
     */
    private ListGiftFragment target;

    /**
     * Kept, like the next three views, only so that unbind can remove its click listener.
     */
    private View viewChooseGifts;

    private View viewBack;

    private View viewInformation;

    private View viewMember;

    @UiThread
    public ListGiftFragment_ViewBinding(ListGiftFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.rcvListGift = Utils.findRequiredViewAsType(source, R.id.rcv_list_gift, "field 'rcvListGift'", RecyclerView.class);
        target.tvTitleScreen = Utils.findRequiredViewAsType(source, R.id.tv_title_screen, "field 'tvTitleScreen'", TextView.class);
        // tv_choose_gifts is both a field and a click target, so it is looked up once, then cast
        // into the field and wired to onClick.
        view = Utils.findRequiredView(source, R.id.tv_choose_gifts, "field 'tvInputChooseGifts' and method 'onClick'");
        target.tvInputChooseGifts = Utils.castView(view, R.id.tv_choose_gifts, "field 'tvInputChooseGifts'", TextView.class);
        this.viewChooseGifts = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap does not, for
        // example, open the category dialog twice.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });
        target.tvNameMemberInList = Utils.findRequiredViewAsType(source, R.id.tv_name_member_in_list, "field 'tvNameMemberInList'", TextView.class);
        target.txtPoint = Utils.findRequiredViewAsType(source, R.id.txt_point, "field 'txtPoint'", TextView.class);
        target.avatarImage = Utils.findRequiredViewAsType(source, R.id.avatar_image, "field 'avatarImage'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.img_back, "method 'onClick'");
        this.viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });
        view = Utils.findRequiredView(source, R.id.img_information, "method 'onClick'");
        this.viewInformation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });
        view = Utils.findRequiredView(source, R.id.rl_member, "method 'onClick'");
        this.viewMember = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }

        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ListGiftFragment target = this.target;
        // Guards against a second unbind, since the view fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvListGift = null;
        target.tvTitleScreen = null;
        target.tvInputChooseGifts = null;
        target.tvNameMemberInList = null;
        target.txtPoint = null;
        target.avatarImage = null;

        this.viewChooseGifts.setOnClickListener(null);
        this.viewChooseGifts = null;
        this.viewBack.setOnClickListener(null);
        this.viewBack = null;
        this.viewInformation.setOnClickListener(null);
        this.viewInformation = null;
        this.viewMember.setOnClickListener(null);
        this.viewMember = null;
    }
}
