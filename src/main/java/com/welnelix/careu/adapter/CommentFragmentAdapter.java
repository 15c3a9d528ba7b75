/*
 * Binds comment messages into MessageItemAdapter rows, showing the commenter, the text, the time
 * and the status text from each CommmentList entry.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.View;

import com.welnelix.careu.entity.CommmentList;

import java.util.ArrayList;

/**
 * Comment messages on the user's posts: who wrote it, what, when, and its status.
 */
public class CommentFragmentAdapter extends MessageItemAdapter<CommmentList> {

    public CommentFragmentAdapter(Context context, ArrayList<CommmentList> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, CommmentList comment) {
        // Hidden on every bind, because comment rows show only text and never an avatar.
        holder.imageView_head.setVisibility(View.GONE);
        holder.textView_name.setText(comment.getCommentUserName());
        holder.textView_content.setText(comment.getCommentContent());
        holder.textView_time.setText(comment.getCommentTime());
        holder.textView_status.setText(comment.getCommentStatus());
    }
}
