/*
 * Shows one guest-book music entry in a list row. The constructor caches four views. Each bind
 * puts the song name in the title, clears the singer text, loads the song image through the
 * application's image business and hides the monopoly marker.
 */
package com.jalrolix.mocha.holder.catalog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.R;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.guestbook.GuestBookMusic;
import com.jalrolix.mocha.holder.BaseHolder;

public class SongHolder extends BaseHolder {

    private TextView title, singer;
    private TextView monopoly;
    private ImageView image;
    private GuestBookMusic song;
    private ApplicationController app;

    public SongHolder(View itemView, Context context) {
        super(itemView);
        app = (ApplicationController) context.getApplicationContext();
        title = itemView.findViewById(R.id.title);
        singer = itemView.findViewById(com.vtg.app.mynatcom.R.id.singer);
        image = itemView.findViewById(com.vtg.app.mynatcom.R.id.image_thumnail);
        monopoly = itemView.findViewById(com.vtg.app.mynatcom.R.id.song_monopoly);
    }

    @Override
    public void bind(Object item) {
        song  = (GuestBookMusic) item;

        title.setText(song.getName());
        // The singer text is cleared on every bind, so a reused row never keeps text left from an
        // earlier item.
        singer.setText("");

        app.getImageBusiness().loadSongImage(image, song.getImage());

        // The monopoly marker is hidden for every song, including rows that are reused.
        monopoly.setVisibility(View.GONE);
    }

}
