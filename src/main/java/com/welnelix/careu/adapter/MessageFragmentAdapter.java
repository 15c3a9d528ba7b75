/*
 * Lists chat conversations, one row per ConversationEntity, showing the peer's head picture and
 * nickname, the time of the last message and a summary of that message with its emoji. When the
 * entity has no user, the row falls back to the conversation's user name and the default head. An
 * empty list is drawn as one blank row: getCount records this in mIsNoMessage and getView reads
 * that flag, so getCount must run before rows are bound, as the list widget does. The constructor
 * and setData both swap a null list for an empty one.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.ConversationEntity;
import com.welnelix.careu.utils.ImageCache;
import com.welnelix.careu.utils.Utils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class MessageFragmentAdapter extends BaseAdapter {
	private static final String TAG = "CareU"
			+ MessageFragmentAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Turns the last message time into yyyy-MM-dd HH:mm:ss text, the form handed to
	 * Utils.DateToLong.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private LinkedList<ConversationEntity> list;
	private boolean mIsNoMessage = false;

	public MessageFragmentAdapter(Context context, LinkedList<ConversationEntity> list) {
		this.context = context;
		if (list == null) {
			this.list = new LinkedList<ConversationEntity>();
		} else {
			this.list = list;
		}

	}

	// An empty list still yields one row, shown blank
	@Override
	public int getCount() {
		int size = 1;
		if (list.size() == 0) {
			mIsNoMessage = true;
		} else {
			size = list.size();
			mIsNoMessage = false;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Rows expose no item object, and every row reports id 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_fragment_adapter_item, parent, false);
			holder.imageView_head = (ImageView) convertView
					.findViewById(R.id.imageView_head);
			holder.textView_content = (TextView) convertView
					.findViewById(R.id.textView_content);
			holder.textView_time = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.textView_name = (TextView) convertView
					.findViewById(R.id.textView_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is cleared because a recycled row may still show a previous conversation.
		if (mIsNoMessage) {
			holder.textView_name.setText("");
			holder.textView_time.setText("");
			holder.textView_content.setText("");
			holder.imageView_head.setVisibility(View.INVISIBLE);
		} else {

			holder.imageView_head.setVisibility(View.VISIBLE);
			// A failure while filling the name, head or time is printed and skipped, leaving the
			// row's remaining fields as they were; the content lookup below sits outside this
			// block.
			try {
								
			if(list.get(position).getUser() != null) {
				holder.textView_name.setText(list.get(position).getUser().getNickName());
				Log.d("", "Url:--->" + list.get(position).getUser().getPictureURL());
				ImageCache.getInstance(context).loadImage(list.get(position).getUser().getPictureURL(), holder.imageView_head);
			} else {
				// An empty url cancels a load still pending for this view and shows the default head.
				ImageCache.getInstance(context).loadImage(null, holder.imageView_head);
				holder.textView_name.setText(list.get(position).getEmConversation().getUserName());
			}
				
				String d = Utils.DateToLong(simpleDateFormat.format(new Date(list.get(position).getEmConversation() .getLastMessage().getMsgTime())));
				holder.textView_time.setText(d);
			} catch (Exception e) {
				e.printStackTrace();
			}

			EMMessage lastMessage = list.get(position).getEmConversation().getLastMessage();
			// getMessageDigest reduces the last message to text and getSmiledText marks its emoji
			// as spans, hence the SPANNABLE buffer.
			holder.textView_content.setText(EaseSmileUtils.getSmiledText(context,
					EaseCommonUtils.getMessageDigest(lastMessage, (this.context))),
					TextView.BufferType.SPANNABLE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView_head;
		TextView textView_name;
		TextView textView_time;
		TextView textView_content;
	}


	/**
	 * Only replaces the list; the adapter must be notified for the rows and mIsNoMessage to catch
	 * up.
	 */
	public void setData(LinkedList<ConversationEntity> list) {
		if (list == null) {
			this.list = new LinkedList<ConversationEntity>();
		} else {
			this.list = list;
		}
	}
}
