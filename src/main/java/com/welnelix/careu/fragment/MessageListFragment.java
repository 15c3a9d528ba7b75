/*
 * Reads every chat conversation from the chat SDK, drops the empty ones, sorts the rest by
 * last-message time and shows them at once with bare chat user names. It then asks the server for
 * all the matching profiles in one comma-joined request. onHandlerResult attaches each returned
 * profile to its conversation and redraws. A refresh or resume repeats the whole load. The list
 * and the adapter share one LinkedList that is cleared and refilled in place, so the adapter must
 * be notified after each change.
 */
package com.welnelix.careu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import chatuidemo.ui.ChatActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.MessageFragmentAdapter;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.entity.ConversationEntity;
import com.welnelix.careu.entity.User;
import com.welnelix.careu.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 私信：the signed-in user's chat conversations, newest first, each named by the other user's
 * profile (asked for in one request for all of them). A row opens the chat.
 */
public class MessageListFragment extends BaseFragment implements HandlerCallBack,
        AdapterView.OnItemClickListener, SwipeMenuListView.ISwipeListener {

    private SwipeMenuListView swipeMenuListView;
    private View no_find_layout;
    private MessageFragmentAdapter adapter;
    /**
     * Shared with the adapter, which gets this same instance at construction and again through
     * setData; it is refilled in place rather than replaced.
     */
    private LinkedList<ConversationEntity> conversations = new LinkedList<ConversationEntity>();
    /**
     * Handle of the latest profile request. Answers whose status is not this handle, such as one
     * from a load that a refresh has overtaken, are ignored.
     */
    private HandleStatus mUsersStatus;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the black list layout for its swipe list and its empty view.
        return inflater.inflate(R.layout.blacklist_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeMenuListView = (SwipeMenuListView) view.findViewById(R.id.swipeMenuListView);
        no_find_layout = view.findViewById(R.id.no_find_layout);
        adapter = new MessageFragmentAdapter(getContext(), conversations);
        swipeMenuListView.setAdapter(adapter);
        swipeMenuListView.setOnItemClickListener(this);
        swipeMenuListView.setISwipeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a chat its last message has changed.
        loadConversations();
    }

    private void loadConversations() {
        // Copies the SDK's map values into a new list so that sorting does not touch the SDK's
        // collection.
        List<EMConversation> list = new ArrayList<EMConversation>(
                EMClient.getInstance().chatManager().getAllConversations().values());
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are reversed to sort newest first: last messages at 100 and 200 ms
                // put the 200 one on top.
                return Long.compare(timeOf(b), timeOf(a));
            }
        });
        conversations.clear();
        StringBuilder ids = new StringBuilder();
        for (EMConversation conversation : list) {
            // Conversations with no last message are left out, so they neither show nor enter the
            // id list.
            if (conversation.getLastMessage() == null) {
                continue;
            }
            ConversationEntity entity = new ConversationEntity();
            entity.setEmConversation(conversation);
            conversations.add(entity);
            // Builds the ids comma-joined without a leading comma, e.g. "12,34" for two
            // conversations.
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(conversation.getUserName());
        }
        adapter.setData(conversations);
        adapter.notifyDataSetChanged();
        // Shows the empty view when no conversation has a last message.
        no_find_layout.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        // Requests profiles only when there is at least one id. Otherwise no request will end the
        // refresh, so the else branch stops it here.
        if (ids.length() > 0) {
            mUsersStatus = controlCenter.getRequestCenter().getUersByIds(ids.toString(), this);
        } else {
            swipeMenuListView.stopRefresh();
        }
    }

    private static long timeOf(EMConversation conversation) {
        return conversation.getLastMessage() == null ? 0 : conversation.getLastMessage().getMsgTime();
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        // The status check ignores stale requests, and the instanceof check skips answers that are
        // not a list.
        if (status == mUsersStatus && result instanceof List) {
            for (Object o : (List) result) {
                User user = (User) o;
                for (ConversationEntity entity : conversations) {
                    // Matches a profile to a conversation by comparing the uid as text with the
                    // chat user name. A profile matching several entries is set on each of them,
                    // and a profile matching none is dropped.
                    if (String.valueOf(user.getUid()).equals(entity.getEmConversation().getUserName())) {
                        entity.setUser(user);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On failure, entries keep a null user and the rows keep showing the chat user names.
     */
    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        // Ends the pull-to-refresh once the profile request finishes.
        swipeMenuListView.stopRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's refresh header takes position 0.
        int index = position - swipeMenuListView.getHeaderViewsCount();
        // Rejects the header position and any position past the data, such as a footer.
        if (index < 0 || index >= conversations.size()) {
            return;
        }
        ConversationEntity entity = conversations.get(index);
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 1);
        bundle.putString("userId", entity.getEmConversation().getUserName());
        // Nickname and head image are passed only once the profile has arrived; before that, the
        // chat opens with just userId.
        if (entity.getUser() != null) {
            bundle.putString("extra_nick_name", entity.getUser().getNickName());
            bundle.putString("extra_head_image_url", entity.getUser().getPictureURL());
        }
        // Passes the signed-in user's own picture URL for the chat screen.
        bundle.putString("me", AppConfig.getInstance().getPictureUrl());
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh re-reads all conversations and asks for their profiles again.
        loadConversations();
    }

    /**
     * Empty because every conversation is loaded at once, so there is no next page to fetch.
     */
    @Override
    public void onLoadMore() {
    }
}
