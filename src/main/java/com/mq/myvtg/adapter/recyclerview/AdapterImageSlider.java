/*
 * Abstract pager adapter that inflates one layout per page and leaves filling it to the subclass's
 * initView. The page count follows the size of the data list, and each page is keyed by its own
 * root View. The indicator gets the same icon for every page.
 */
package com.mq.myvtg.adapter.recyclerview;

import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mq.myvtg.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public abstract class AdapterImageSlider<T> extends PagerAdapter implements IconPagerAdapter {

    private LayoutInflater inflater;
    private ViewPagerItemListener itemListener;
    private List<T> data;
    /**
     * Holds only the most recently instantiated page, which may not be the page on screen.
     */
    private View view;
    private int resourceView;

    public AdapterImageSlider(LayoutInflater inflater
            , ViewPagerItemListener itemListener
            , List<T> datas
            , int res) {
        this.inflater = inflater;
        this.itemListener = itemListener;
        this.resourceView = res;
        this.data = datas;
    }

    public View getView() {
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        // The page is inflated without attaching and then added by hand. The returned View is the
        // key that isViewFromObject and destroyItem receive back.
        view = inflater.inflate(resourceView, collection, false);
        initView(view, position);
        collection.addView(view);
        return view;
    }

    /**
     * Called with a freshly inflated page before it is added to the pager.
     */
    public abstract void initView(View view, int position);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Every index uses the same drawable, so all indicator icons look the same.
     */
    @Override
    public int getIconResId(int index) {
        return R.drawable.pager_indicator_icon_state;
    }

    public interface ViewPagerItemListener {
        void itemClick(int position);
    }
}
