/*
 * Renders a poll message in a chat thread. createView inflates the row and attaches a VoteAdapter
 * to a vertical RecyclerView. setElement runs the base row setup, configures the link text and
 * then calls showPoll, bindListeners and bindContent in that order. The poll card appears only
 * when the thread's poll-last-id map holds this message's id for the poll's file id and a local
 * copy of the poll exists. The card shows up to three options sorted by voter count, a count of
 * hidden options, the creator, an optional expiry time and the number of distinct voters.
 */
package com.jalrolix.mocha.holder.message;

import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.TextIndexListener;
import app.core.base.data.constant.MessageConstants;
import c.f.b.log.CollectionUtils;

import com.jalrolix.mocha.adapter.VoteAdapter;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.Contact;
import com.jalrolix.mocha.database.model.Poll;
import com.jalrolix.mocha.database.model.PollOption;
import com.jalrolix.mocha.database.model.ReengMessage;
import com.jalrolix.mocha.helper.TimeHelper;
import com.jalrolix.mocha.ui.view.LinkTextView;
import com.vtg.app.mynatcom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PollHolder extends MessageRowHolder {
    private ReengMessage message;
    private VoteAdapter voteAdapter;
    private RecyclerView optionList;
    private TextView ownerText;
    private TextView statusText;
    private View pollView;
    private TextView moreOptionText;
    private TextView expireText;
    private LinkTextView textContent;
    private TextView detailButton;
    private AppCompatTextView pollNameText;
    private String currentUser;
    private ApplicationController controller;
    private Resources resources;

    /**
     * The current number is read once here and later compared with the poll's creator.
     */
    public PollHolder(ApplicationController context, TextIndexListener listener) {
        setContext(context);
        controller = context;
        resources = controller.getResources();
        this.currentUser = controller.getAccountBusiness().getCurrentNumber();
    }

    private void showPoll() {
        // The card shows only on the message the thread maps to this poll's id. Any other message
        // that refers to the same poll hides the card.
        if (getThread() != null &&
                getThread().getPollLastId().get(message.getFileId()) == message.getId()) {

            int groupId = getThread() != null ? getThread().getId() : -1;
            Poll poll = com.jalrolix.mocha.helper.guestbook.PollHelper.getInstance(controller).getPollLocal(message.getFileId(), groupId);
            if (poll != null) {
                pollView.setVisibility(View.VISIBLE);
                voteAdapter.setPoll(poll);
                voteAdapter.setThread(getThread());
                // The total adds up the vote counts of every option, not only the three shown, and
                // is given to the adapter separately from the items.
                int totalPoll = 0;
                if (poll.getOptions() != null) {
                    for (PollOption option : poll.getOptions()) {
                        totalPoll += option.getVoteCount();
                    }
                }
                voteAdapter.setTotalVote(totalPoll);

                ArrayList<PollOption> options = poll.getOptions() != null ? poll.getOptions() : new ArrayList<PollOption>();
                // Sorts by number of voters, most first. Collections.sort is stable, so options
                // with equal counts keep their order.
                Collections.sort(options, new Comparator<PollOption>() {
                    @Override
                    public int compare(PollOption option1, PollOption option2) {
                        if (option1.getVoters().size() > option2.getVoters().size()) {
                            return -1;
                        } else if (option1.getVoters().size() < option2.getVoters().size()) {
                            return 1;
                        }
                        return 0;
                    }
                });
                // With five options, for example, the top three are shown and the label reports 2
                // more. subList is copied into a new list so it no longer depends on the sorted
                // one.
                if (options.size() > 3) {
                    moreOptionText.setVisibility(View.VISIBLE);
                    moreOptionText.setText(String.format(resources.getString(R.string.poll_view_more_option), options.size() - 3));
                    options = new ArrayList<>(options.subList(0, 3));
                } else {
                    moreOptionText.setVisibility(View.GONE);
                }
                ArrayList<PollOption> newList = new ArrayList<>();
                newList.addAll(options);
                voteAdapter.setItems(newList);
                voteAdapter.notifyDataSetChanged();
                // A poll created by the current user shows the "you" string; otherwise the
                // creator's name is resolved through the contact business from a one-item list.
                if (CollectionUtils.isEqual(poll.getCreator(), currentUser)) {
                    ownerText.setText(String.format(resources.getString(R.string.poll_detail_creator), resources.getString(R.string.you)));
                } else {
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(poll.getCreator());
                    ownerText.setText(String.format(resources.getString(R.string.poll_detail_creator), controller.getContactBusiness().getNames(ids)));
                }
                // An expiry time of zero or less hides the label. Otherwise the label and date are
                // wrapped by formatLabel and parsed with Html.fromHtml.
                if (poll.getExpireTime() <= 0) {
                    expireText.setVisibility(View.GONE);
                } else {
                    expireText.setVisibility(View.VISIBLE);
                    expireText.setText(Html.fromHtml(formatLabel(resources.getString(R.string.poll_detail_notify_expire) + ": ", TimeHelper.formatDateTime(poll.getExpireTime(), resources))));
                }
                // The map is used as a set of voter ids. A user found in two options counts once.
                // Every option of the poll is scanned, including those hidden below the top three.
                Map<String, String> userVote = new HashMap<>();
                ArrayList<Object> pollOptions = poll.getOptions() != null ? new ArrayList<Object>(poll.getOptions()) : new ArrayList<Object>();
                for (int i = 0; i < pollOptions.size(); i++) {
                    Object object = pollOptions.get(i);
                    if (object instanceof PollOption) {
                        PollOption pollOption = (PollOption) object;
                        for (int j = 0; j < pollOption.getVoters().size(); j++) {
                            String id = pollOption.getVoters().get(j);
                            userVote.put(id, "");
                        }
                    }
                }
                // Shows the poll's creation time and the number of distinct voters. For example,
                // one option voted by x and y and another by y and z gives 3.
                statusText.setText(String.format(resources.getString(R.string.poll_detail_status), TimeHelper.formatDateTime(poll.getCreateTime(), resources), String.valueOf(userVote.size())));
                pollNameText.setText(poll.getTitle());
            } else {
                pollView.setVisibility(View.GONE);
            }
        } else {
            pollView.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the label and the value in separate font tags with two fixed colours, for use with
     * Html.fromHtml.
     */
    private String formatLabel(String label, String text) {
        return String.format("<font color=\"#6D6D6D\">%s </font> <font color=\"#f26522\">%s</font>", label, text);
    }

    /**
     * For a poll-creation message the text names the creator: "you" for the current user,
     * otherwise the contact's name, falling back to the sender name and then to the sender number.
     * Any other message type uses its content, which must be non-null because its length is read.
     */
    private void bindContent() {
        String contenMessage = "";
        if (message.getMessageType() == MessageConstants.MessageType.poll_create) {
            if (controller.getAccountBusiness().getCurrentNumber().equals(message.getSender())) {
                contenMessage = String.format(controller.getResources().getString(R.string.poll_detail_creator), controller.getResources().getString(R.string.you));
            } else {
                Contact contact = controller.getContactBusiness().getContact(message.getSender());
                String messageSenderName = contact != null ? contact.getName() : message.getSenderName();
                messageSenderName = TextUtils.isEmpty(messageSenderName) ? message.getSender() : messageSenderName;
                contenMessage = String.format(controller.getResources().getString(R.string.poll_detail_creator), messageSenderName);
            }
        } else {
            contenMessage = message.getContent();
        }
        textContent.setLengthReadMore(contenMessage.length());
        textContent.setLinkText(contenMessage + "  ", true);
    }

    /**
     * The detail button and read-more both report the message through onMessageSelectedChanged
     * with false. They are reattached on each bind and read the message field when clicked.
     */
    private void bindListeners() {
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMessageListener().onMessageSelectedChanged(message, false);
            }
        });

        textContent.setOnReadMoreListener(new LinkTextView.OnReadMoreListener() {
            @Override
            public void onReadMore() {
                getMessageListener().onMessageSelectedChanged(message, false);
            }
        });
    }

    /**
     * Always inflates a fresh layout. The adapter is created here in chat mode and attached once,
     * with a divider decoration and nested scrolling turned off. showPoll later only refills the
     * adapter's items.
     */
    public void createView(ViewGroup viewGroup, View convertView, int type, LayoutInflater li) {
        convertView = li.inflate(R.layout.holder_poll, viewGroup, false);

        setConvertView(convertView);
        textContent = convertView.findViewById(R.id.message_text_content);
        optionList = convertView.findViewById(R.id.rec_poll);
        ownerText = convertView.findViewById(R.id.tv_poll_owner);
        statusText = convertView.findViewById(R.id.tv_poll_status);
        pollNameText = convertView.findViewById(R.id.tv_poll_name);
        moreOptionText = convertView.findViewById(R.id.tvMorePoll);
        expireText = convertView.findViewById(R.id.tv_expire);
        detailButton = convertView.findViewById(R.id.tvPollDetail);
        pollView = convertView.findViewById(R.id.pollView);
        convertView.setTag(this);
        initBaseView(convertView);
        voteAdapter = new VoteAdapter(controller);
        voteAdapter.setShowInChat(true);
        DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(resources.getDrawable(R.drawable.divider_default));
        optionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        optionList.addItemDecoration(itemDecor);
        optionList.setNestedScrollingEnabled(false);
        optionList.setAdapter(voteAdapter);
    }

    @Override
    public void setElement(Object object) {
        message = (ReengMessage) object;
        // Instead of calling setBaseElements, this row runs the prepare, date-separator,
        // long-click and date steps one by one before building the poll.
        prepareMessage(message);
        setupDateSeparator(message);
        setupLongClick(message);
        setupDate(message);
        textContent.setColorLink(R.color.bg_mocha);
        textContent.setReadMore(R.string.title_vote);
        showPoll();
        bindListeners();
        bindContent();
    }
}
