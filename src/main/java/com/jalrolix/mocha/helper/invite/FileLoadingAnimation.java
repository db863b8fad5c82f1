/*
 * Plays a one-shot progress animation on the chat row currently shown for a message. The row view
 * is looked up in ViewRegistry by message id and checked against the reverse mapping. The UI work
 * is then posted to the shared main-looper handler. The message's playing flag is reset on each
 * early exit and when the animation ends or is cancelled.
 */
package com.jalrolix.mocha.helper.invite;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import c.f.b.log.Logger;

import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.ui.DonutProgress;
import com.vtg.app.mynatcom.R;

import java.io.Serializable;

public class FileLoadingAnimation implements Serializable {
    /**
     * Message whose id selects the row view; play resets its playing flag.
     */
    private ReengMessage message;
    private static final String logTag = FileLoadingAnimation.class.getSimpleName();
    /**
     * Used only to inflate the animator resource inside the posted runnable.
     */
    private Context context;

    public FileLoadingAnimation(ReengMessage messageChat, Context context) {
        message = messageChat;
        this.context = context;
    }

    public void play() {
        if (message == null) return;
        // Null when no view has been registered for this id.
        final View rowView = ViewRegistry.getView(message.getId());
        if (rowView != null) {
            // register can later point the same view at another message id, so this reverse lookup
            // confirms the view still belongs to this message before animating it.
            if (ViewRegistry.getIdByView(rowView) == message.getId()) {
                // ViewRegistry.clear drops the handler, so it is recreated on the main looper when
                // missing.
                if (ViewRegistry.getHandler() == null)
                    ViewRegistry.initHandler();
                ViewRegistry.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        final View fileLoading = rowView.findViewById(R.id.message_detail_file_loading);
                        final DonutProgress progressFirst = (DonutProgress) rowView.findViewById(R.id.progress_bar_first);
                        final DonutProgress progressSecond = (DonutProgress) rowView.findViewById(R.id.progress_bar_second);
                        fileLoading.setVisibility(View.VISIBLE);
                        // The first ring is hidden and the second shown, because only the second
                        // is the animation target.
                        progressFirst.setVisibility(View.GONE);
                        progressSecond.setVisibility(View.VISIBLE);
                        // The inflated animator is cast to AnimatorSet, so the progress_anim
                        // resource must have a set as its root.
                        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.progress_anim);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.setTarget(progressSecond);
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                Logger.info(logTag, "onAnimationStart");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Logger.info(logTag, "onAnimationEnd");
                                fileLoading.setVisibility(View.GONE);
                                // Clearing the flag lets the message be played again.
                                message.setPlaying(false);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // On cancel the flag is cleared, but the loading container stays
                                // visible.
                                message.setPlaying(false);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        anim.start();
                    }
                });
            } else {
                Logger.info(logTag, "wtf, messageId != mReengMessage.getId()");
                // The view now belongs to another message, so nothing is animated and the flag is
                // reset.
                message.setPlaying(false);
            }
        } else {
            message.setPlaying(false);
            Logger.info(logTag, "convertView null");
        }
    }

}
