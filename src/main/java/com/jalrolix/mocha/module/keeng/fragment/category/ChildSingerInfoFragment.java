/*
 * Shows a singer's biography in a single text view; it arrives as an HTML string on the Topic
 * argument. onCreateView finds the text view, and onActivityCreated, which runs after it, reads
 * the topic and renders the HTML.
 */
package com.jalrolix.mocha.module.keeng.fragment.category;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalrolix.mocha.module.keeng.base.BaseFragment;
import com.jalrolix.mocha.module.keeng.model.Topic;
import com.vtg.app.mynatcom.R;

public class ChildSingerInfoFragment extends BaseFragment {
    private TextView infoView;
    private Topic topic;

    public static ChildSingerInfoFragment newInstance(Bundle bundle) {
        ChildSingerInfoFragment fragment = new ChildSingerInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getName() {
        return ChildSingerInfoFragment.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            topic = (Topic) getArguments().getSerializable("DATA");
        }
        if (topic != null && infoView != null) {
            // The HTML tags become styled text instead of appearing as raw markup.
            infoView.setText(Html.fromHtml(topic.getSingerInfo()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_singer_info;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A null view from the base class is passed through and leaves infoView null, which
        // onActivityCreated checks.
        if(view == null){
            return null;
        }
        infoView = view.findViewById(R.id.tv_singer_info);

        return view;
    }
}
