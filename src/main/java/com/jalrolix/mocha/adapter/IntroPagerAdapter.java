/*
 * Inflates each page when the ViewPager asks for it, adds it to the container and uses the page
 * view itself as the key. isViewFromObject compares that key by identity, and destroyItem removes
 * it. The title array sets the page count; the content and image name arrays may be shorter or
 * null.
 */
package com.jalrolix.mocha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.vtg.app.mynatcom.R;

/**
 * The introduction pages before sign-in: page i shows the drawable named imageNames[i], titles[i]
 * and contents[i].
 */
public class IntroPagerAdapter extends PagerAdapter {
    private final Context context;
    private final String[] titles;
    private final String[] contents;
    private final String[] imageNames;

    public IntroPagerAdapter(Context context, String[] titles, String[] contents, String[] imageNames) {
        this.context = context;
        this.titles = titles;
        this.contents = contents;
        this.imageNames = imageNames;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated unattached, so the addView below is the only place the page joins the
        // container.
        View page = LayoutInflater.from(context).inflate(R.layout.item_intro_page, container, false);
        ((TextView) page.findViewById(R.id.intro_title)).setText(titles[position]);
        ((TextView) page.findViewById(R.id.intro_content)).setText(contents != null && position < contents.length ? contents[position] : null);
        // A content entry that is missing or past its array's end shows as empty text, and a
        // missing image name leaves the image alone.
        if (imageNames != null && position < imageNames.length) {
            // getIdentifier returns 0 for a name with no drawable in this package; the image view
            // then keeps what the layout gives it.
            int image = context.getResources().getIdentifier(imageNames[position], "drawable", context.getPackageName());
            if (image != 0) ((ImageView) page.findViewById(R.id.intro_image)).setImageResource(image);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
