package com.jalrolix.mocha.fragment.onmedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.adapter.onmedia.NotificationAdapter;
import com.jalrolix.mocha.database.model.onmedia.NotificationModel;
import com.jalrolix.mocha.helper.NavigationHelper;
import com.jalrolix.mocha.restful.WSOnMedia;
import com.jalrolix.mocha.ui.listener.ItemClickListener;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;

/**
 * The feed's notifications (OnMediaActivityNew type 14, opened by the home's bell): others' likes
 * and comments on the user's posts, newest first, from the feed server; a tapped one opens the
 * post's comments.
 */
public class OnMediaNotificationFragment extends Fragment implements ItemClickListener {
    private final ArrayList<NotificationModel> notifications = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ApplicationController app = (ApplicationController) requireActivity().getApplication();
        RecyclerView list = new RecyclerView(requireContext());
        list.setId(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        NotificationAdapter adapter = new NotificationAdapter(app, notifications, this);
        list.setAdapter(adapter);
        new WSOnMedia(app).getListNotify(loaded -> {
            notifications.clear();
            notifications.addAll(loaded);
            adapter.notifyDataSetChanged();
        }, error -> {
            if (getActivity() != null) ((com.jalrolix.mocha.activity.BaseSlidingFragmentActivity) getActivity())
                    .showToast(R.string.e601_error_but_undefined);
        });
        return list;
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        NotificationModel notification = (NotificationModel) item;
        if (getActivity() == null || notification.getContent() == null) return;
        // The post is not among the feeds held: the comment page loads it by its address.
        NavigationHelper.openOnMediaActivity(getActivity(), notification.getContent().getUrl(), 9, 0, false, true);
    }
}
