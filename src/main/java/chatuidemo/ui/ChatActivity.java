/*
 * The screen keeps one message list that its adapter reads by position, and refresh is the only
 * place that refills it. refresh rereads the whole conversation from the chat client each time the
 * screen resumes and after each send. onCreate must run first, since refresh uses the adapter and
 * list view it sets up. Rows are recycled views whose avatar is moved to the side that matches the
 * sender, and avatars load through ImageCache from the URLs given in the extras.
 */
package chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.welnelix.careu.R;
import com.welnelix.careu.utils.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat with the user in the "userId" extra ("chatType" 1 is a single chat): the
 * conversation's messages, theirs on the left with "extra_head_image_url", the user's own on the
 * right with "me", and a box to send a text. The title is "extra_nick_name", else the user id.
 * Opening the chat marks its messages read.
 */
public class ChatActivity extends Activity implements View.OnClickListener {

    private String toChatUsername;
    private String headImageUrl;
    private String myImageUrl;
    private ListView listView;
    private EditText editText;
    private MessageAdapter adapter;
    /**
     * Shared with MessageAdapter, which reads it by position; only refresh changes it, and it
     * always follows up with notifyDataSetChanged so the list never shows a stale count.
     */
    private List<EMMessage> messages = new ArrayList<EMMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // A start without extras gets an empty Bundle, so the getString calls below yield null
        // instead of throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        toChatUsername = extras.getString("userId");
        headImageUrl = extras.getString("extra_head_image_url");
        myImageUrl = extras.getString("me");
        String nick = extras.getString("extra_nick_name");

        TextView title = (TextView) findViewById(R.id.chat_title);
        // An empty or missing nickname falls back to the user id.
        title.setText(TextUtils.isEmpty(nick) ? toChatUsername : nick);
        findViewById(R.id.chat_back).setOnClickListener(this);
        findViewById(R.id.chat_send).setOnClickListener(this);
        editText = (EditText) findViewById(R.id.chat_input);
        listView = (ListView) findViewById(R.id.chat_list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, and not only in onCreate, picks up messages that came in while the
        // screen was hidden and marks them read too.
        refresh();
    }

    private void refresh() {
        // Clearing first keeps each reload from appending the conversation a second time.
        messages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        // With no conversation for this user the list stays empty.
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
        // Moves the list to its last row so the newest message is in view.
        listView.setSelection(messages.size() - 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_back) {
            finish();
        } else if (id == R.id.chat_send) {
            String content = editText.getText().toString();
            // Input that is empty or only spaces is ignored; any other text is sent untrimmed, so
            // "  hi " goes out with its spaces.
            if (TextUtils.isEmpty(content.trim())) {
                return;
            }
            EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
            EMClient.getInstance().chatManager().sendMessage(message);
            // The box is cleared only after sendMessage returns, and refresh then rereads the
            // conversation.
            editText.setText("");
            refresh();
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
            }
            EMMessage message = messages.get(position);
            // Any message whose sender is not the chat partner counts as the user's own, so it is
            // drawn on the right with myImageUrl.
            boolean mine = !toChatUsername.equals(message.getFrom());
            LinearLayout row = (LinearLayout) convertView;
            ImageView avatar = (ImageView) convertView.findViewById(R.id.chat_avatar);
            TextView text = (TextView) convertView.findViewById(R.id.chat_text);
            // Own messages on the right: the avatar goes after the text.
            row.removeView(avatar);
            row.addView(avatar, mine ? 1 : 0);
            row.setGravity(mine ? Gravity.END : Gravity.START);
            // The default head is set before loading so a recycled row never keeps the previous
            // message's picture while the new one loads.
            avatar.setImageResource(R.mipmap.default_head);
            ImageCache.getInstance(ChatActivity.this).loadImage(mine ? myImageUrl : headImageUrl, avatar);
            // Set as SPANNABLE so the spans that getSmiledText adds stay in the text.
            text.setText(EaseSmileUtils.getSmiledText(ChatActivity.this, message.getText()), TextView.BufferType.SPANNABLE);
            return convertView;
        }
    }
}
