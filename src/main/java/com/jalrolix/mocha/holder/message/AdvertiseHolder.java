/*
 * Renders a chat message that carries a list of up to five advertise entries. The views must be
 * cached by createView first: setElement stores the message, then layoutAdvertises and
 * setClickListeners read those cached views. The first entry shows a title, a description and an
 * icon; entries two to five show a title and an image of a fixed computed size. Taps send the
 * tapped entry's action to the listener through onMessageTextChanged, and a long press on the
 * first entry goes to onMessageIconClicked.
 */
package com.jalrolix.mocha.holder.message;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.database.model.messages.Advertise;
import com.jalrolix.mocha.helper.MessageHelper;
import com.jalrolix.mocha.ui.image.ImageLoader;
import com.vtg.app.mynatcom.R;
import app.chat.MessageActionListener;
import c.f.b.log.Logger;

import java.util.ArrayList;

public class AdvertiseHolder extends MessageRowHolder {

    /**
     * Tag passed to Logger for this holder's log lines.
     */
    private static final String TAG = "a";
    private ApplicationController app;
    private ReengMessage message;
    private View firstDivider;
    private View firstLayout, secondLayout, thirdLayout, fourthLayout, fifthLayout;
    /**
     * Read again from the message on each layout pass. The bind helpers index into it, so it must
     * be assigned before any of them run.
     */
    private ArrayList<Advertise> advertises;
    /**
     * Computed in layoutAdvertises and shared with the bind helpers, which use it both for the
     * layout params and for the requested load size.
     */
    private int imageWidth, imageHeight;
    private TextView firstTitle;
    private TextView firstDescription;
    private TextView secondTitle;
    private TextView thirdTitle;
    private TextView fourthTitle;
    private TextView fifthTitle;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private ImageView fourthImage;
    private ImageView fifthImage;

    /**
     * The context and listener are kept by the base holder; getListener later returns this
     * listener to the click handlers.
     */
    public AdvertiseHolder(ApplicationController app, MessageActionListener threadMessageListener) {
        this.app = app;
        app.getResources();
        setContext(app);
        setListener(threadMessageListener);
    }

    private void layoutAdvertises() {
        advertises = message.getListAdvertise();
        // The image width is screen width / 3.8, rounded, and the height keeps a 16:9 ratio using
        // integer division. For example, 1080 px gives 284 wide (284.21) and 159 high (284 × 9 =
        // 2556, / 16 = 159).
        imageWidth = Math.round((app.getResources().getDisplayMetrics().widthPixels) / 3.8f);
        imageHeight = imageWidth * 9 / 16;
        // Only images two to five get this fixed size. The first image keeps its layout size and
        // is loaded as an icon.
        secondImage.getLayoutParams().width = imageWidth;
        secondImage.getLayoutParams().height = imageHeight;
        thirdImage.getLayoutParams().width = imageWidth;
        thirdImage.getLayoutParams().height = imageHeight;
        fourthImage.getLayoutParams().width = imageWidth;
        fourthImage.getLayoutParams().height = imageHeight;
        fifthImage.getLayoutParams().width = imageWidth;
        fifthImage.getLayoutParams().height = imageHeight;
        // All six text views use the level-5 size, set in pixels, so every entry's text matches
        // the message text size.
        firstTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(app, 5));
        firstDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(app, 5));
        secondTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(app, 5));
        thirdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(app, 5));
        fourthTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(app, 5));
        fifthTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, MessageHelper.getTextSizeForLevel(app, 5));
        // A null or empty list hides all five rows and the divider, and writes a log line.
        if (advertises == null || advertises.isEmpty()) {
            Logger.log(TAG, "cltg");
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            fourthLayout.setVisibility(View.GONE);
            fifthLayout.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
        } else if (advertises.size() == 1) {
            bindFirstAdvertise();
            firstLayout.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            fourthLayout.setVisibility(View.GONE);
            fifthLayout.setVisibility(View.GONE);
        } else if (advertises.size() == 2) {
            bindFirstAdvertise();
            bindSecondAdvertise();
            firstDivider.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
            fourthLayout.setVisibility(View.GONE);
            fifthLayout.setVisibility(View.GONE);
        } else if (advertises.size() == 3) {
            bindFirstAdvertise();
            bindSecondAdvertise();
            bindThirdAdvertise();
            firstDivider.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
            fourthLayout.setVisibility(View.GONE);
            fifthLayout.setVisibility(View.GONE);
        } else if (advertises.size() == 4) {
            bindFirstAdvertise();
            bindSecondAdvertise();
            bindThirdAdvertise();
            bindFourthAdvertise();
            firstDivider.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
            fourthLayout.setVisibility(View.VISIBLE);
            fifthLayout.setVisibility(View.GONE);
        } else if (advertises.size() == 5) {
            bindFirstAdvertise();
            bindSecondAdvertise();
            bindThirdAdvertise();
            bindFourthAdvertise();
            bindFifthAdvertise();
            firstDivider.setVisibility(View.VISIBLE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.VISIBLE);
            fourthLayout.setVisibility(View.VISIBLE);
            fifthLayout.setVisibility(View.VISIBLE);
        } else {
            Logger.log(TAG, "cltg");
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            fourthLayout.setVisibility(View.GONE);
            fifthLayout.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
        }

    }

    /**
     * Caches every row, title, image and divider view from the inflated layout. layoutAdvertises
     * and setClickListeners depend on these fields.
     */
    private void bindViews2(View convertView) {
        firstTitle = convertView.findViewById(R.id.tvw_first_action_title);
        secondTitle = convertView.findViewById(R.id.tvw_second_action_title);
        thirdTitle = convertView.findViewById(R.id.tvw_third_action_title);
        fourthTitle = convertView.findViewById(R.id.tvw_four_action_title);
        fifthTitle = convertView.findViewById(R.id.tvw_five_action_title);
        firstDivider = convertView.findViewById(R.id.view_divider_first_action);
        firstDescription = convertView.findViewById(R.id.tvw_first_action_des);
        firstImage = convertView.findViewById(R.id.img_first_action);
        secondImage = convertView.findViewById(R.id.img_second_action);
        thirdImage = convertView.findViewById(R.id.img_third_action);
        fourthImage = convertView.findViewById(R.id.img_four_action);
        fifthImage = convertView.findViewById(R.id.img_five_action);
        firstLayout = convertView.findViewById(R.id.layout_first_action);
        secondLayout = convertView.findViewById(R.id.layout_second_action);
        thirdLayout = convertView.findViewById(R.id.layout_third_action);
        fourthLayout = convertView.findViewById(R.id.layout_four_action);
        fifthLayout = convertView.findViewById(R.id.layout_five_action);
    }

    /**
     * The first entry is the only one with a description, and its image goes through the icon
     * loader instead of the sized image loader.
     */
    private void bindFirstAdvertise() {
        Advertise advertise = advertises.get(0);
        firstTitle.setText(advertise.getTitle());
        firstDescription.setText(advertise.getDescription());
        ImageLoader.getInstance(app).loadAdvertiseIcon(firstImage, advertise.getImageUrl());
    }

    /**
     * Reads index 4, so it is called only from the size-5 branch.
     */
    private void bindFifthAdvertise() {
        Advertise advertise = advertises.get(4);
        fifthTitle.setText(advertise.getTitle());
        ImageLoader.getInstance(app).loadAdvertiseImage(fifthImage, advertise.getImageUrl(), imageWidth, imageHeight);
    }

    private void bindFourthAdvertise() {
        Advertise advertise = advertises.get(3);
        fourthTitle.setText(advertise.getTitle());
        ImageLoader.getInstance(app).loadAdvertiseImage(fourthImage, advertise.getImageUrl(), imageWidth, imageHeight);
    }

    /**
     * The handlers read message.getListAdvertise() when the tap happens, not the cached list. Rows
     * two to five check the list size before indexing, so a tap on an entry missing from the list
     * does nothing. They are attached again on every setElement, replacing those from the message
     * this view showed before.
     */
    private void setClickListeners() {
        firstLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListener().onMessageTextChanged(message, message.getListAdvertise().get(0).getAction());
            }
        });
        secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getListAdvertise().size() > 1) {
                    getListener().onMessageTextChanged(message, message.getListAdvertise().get(1).getAction());
                }
            }
        });
        thirdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getListAdvertise().size() > 2) {
                    getListener().onMessageTextChanged(message, message.getListAdvertise().get(2).getAction());
                }
            }
        });
        fourthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getListAdvertise().size() > 3) {
                    getListener().onMessageTextChanged(message, message.getListAdvertise().get(3).getAction());
                }
            }
        });
        fifthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.getListAdvertise().size() > 4) {
                    getListener().onMessageTextChanged(message, message.getListAdvertise().get(4).getAction());
                }
            }
        });
        // The long press is wired on the first row only. Returning true consumes the event, so the
        // normal tap handler does not also fire after a long press; the listener is null-checked
        // before use.
        firstLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (getListener() != null) {
                    getListener().onMessageIconClicked(message, view);
                }

                return true;
            }
        });
    }

    private void bindSecondAdvertise() {
        Advertise advertise = advertises.get(1);
        secondTitle.setText(advertise.getTitle());
        ImageLoader.getInstance(app).loadAdvertiseImage(secondImage, advertise.getImageUrl(), imageWidth, imageHeight);
    }

    private void bindThirdAdvertise() {
        Advertise advertise = advertises.get(2);
        thirdTitle.setText(advertise.getTitle());
        ImageLoader.getInstance(app).loadAdvertiseImage(thirdImage, advertise.getImageUrl(), imageWidth, imageHeight);
    }

    /**
     * The layout is inflated against the parent without being attached, leaving the caller to add
     * it. The view is tagged with this holder so the holder can be found from the view when it is
     * reused.
     */
    public void createView(ViewGroup convertView, View groupChat, int SenderOrReceiver, LayoutInflater inflater) {
        View viewSender = inflater.inflate(R.layout.holder_advertise, convertView, false);
        bindViews2(viewSender);
        viewSender.setTag(this);
        setConvertView(viewSender);
    }

    @Override
    public void setElement(Object message) {
        // The message is stored before layoutAdvertises runs, because that method and the click
        // handlers both read it.
        this.message = (ReengMessage) message;
        layoutAdvertises();
        setClickListeners();
    }
}
