/*
 * Holds the banner pager row and steps it forward one page after each delay, using a Handler.
 * setPagerAutoScroll cancels any pending step and posts a new one only when there are two or more
 * pages. Each step posts nothing itself; the next one is scheduled when the pager's scroll state
 * returns to idle after the page change. The same state listener cancels the pending step while
 * the user drags, and the attach listener stops and restarts scheduling as the row leaves and
 * rejoins the window.
 */
package com.mq.myvtg.adapter.recyclerview;

import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.imbryk.viewPager.LoopViewPagerCustomDuration;
import com.mq.myvtg.R;
import com.viewpagerindicator.IconPageIndicator;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    /**
     * Milliseconds, as postDelayed expects.
     */
    private static final int AUTO_SCROLL_DELAY = 2000;
    /**
     * A no-argument Handler posts to the looper of the thread that creates the holder.
     */
    private Handler handler = new Handler();
    public LoopViewPagerCustomDuration viewPager;
    public IconPageIndicator pageIndicator;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        viewPager = (LoopViewPagerCustomDuration) itemView.findViewById(R.id.viewpager);
        pageIndicator = (IconPageIndicator) itemView.findViewById(R.id.indicator);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle restarts the delay from the end of any swipe. Dragging or settling cancels
                // the pending step, so a timed page change never overrides a user swipe.
                if(state==ViewPager.SCROLL_STATE_IDLE)
                    setPagerAutoScroll();
                else
                    handler.removeCallbacks(autoScrollPager);
            }
        });
        // Scheduling follows the row's window attachment: it stops on detach and resumes on attach.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if(viewPager.getAdapter()!=null)
                    setPagerAutoScroll();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(autoScrollPager);
            }
        });
    }

    private Runnable autoScrollPager=new Runnable() {
        @Override
        public void run() {
            // With no adapter, the step does nothing and nothing is rescheduled.
            if(viewPager.getAdapter()==null)
                return;

            int currentPosition = viewPager.getCurrentItem();
            int nextPosition=currentPosition+1;
            // This wraps to the start: with 3 pages and current item 2, next is 3, which equals
            // the count, so it becomes 0.
            if(nextPosition==viewPager.getAdapter().getCount())
                nextPosition=0;

            // The animated change ends in the idle state, and that idle state schedules the
            // following step.
            viewPager.setCurrentItem(nextPosition,true);
        }
    };

    /**
     * The pager must already have an adapter, since its count is read here. With 0 or 1 page
     * nothing is scheduled.
     */
    public void setPagerAutoScroll() {
        handler.removeCallbacks(autoScrollPager);
        if(viewPager.getAdapter().getCount() > 1)
            handler.postDelayed(autoScrollPager, AUTO_SCROLL_DELAY);
    }
}
