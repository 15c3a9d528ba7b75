/*
 * Shows a five-star rating row and two on/off switch icons inflated from a layout into this
 * RelativeLayout. The star ImageViews are collected in left-to-right index order, so every star
 * method fills from index 0 upward. setStars and resetProgress redraw all five stars at once.
 * setProgress only fills stars, and it does so later on the UI thread. The comment and praise
 * icons are exposed as public fields and toggled through their own setters.
 */
package com.welnelix.careu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnelix.careu.R;

import java.util.ArrayList;
import java.util.List;

public class MainMindControl extends RelativeLayout {
    private List<ImageView> list;
    private int currentProgress,oneLength,totalLength;
    private int currentPosition;
    public ImageView imageView_comment,imageView_praise;

    public MainMindControl(Context context) {
        this(context,null);
    }

    public MainMindControl(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MainMindControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        inflate(context, R.layout.main_pager_mind_control_layout,this);

        ImageView starProgress0 = (ImageView) findViewById(R.id.starProgress_0);
        ImageView starProgress1 = (ImageView) findViewById(R.id.starProgress_1);
        ImageView starProgress2 = (ImageView) findViewById(R.id.starProgress_2);
        ImageView starProgress3 = (ImageView) findViewById(R.id.starProgress_3);
        ImageView starProgress4 = (ImageView) findViewById(R.id.starProgress_4);
        imageView_comment = (ImageView) findViewById(R.id.imageView_comment);
        imageView_praise = (ImageView) findViewById(R.id.imageView_praise);
        // Order matters: list index i must be starProgress_i, because fills run from index 0 and a
        // star count maps to the first n entries.
        list = new ArrayList<>();
        list.add(starProgress0);
        list.add(starProgress1);
        list.add(starProgress2);
        list.add(starProgress3);
        list.add(starProgress4);
    }

    /**
     * Fills stars 0 through progress inclusive, so progress 2 lights three stars, while 7 is
     * clamped to index 4 and lights all five. A negative value lights none. Stars past the clamped
     * index are left as they are rather than emptied, so pair this with resetProgress to lower the
     * count.
     */
    public void setProgress(int progress) {
        final int length = progress>= list.size() ? list.size()-1 : progress;
        // The fill is posted to the view's queue, so it runs after anything called synchronously
        // before it, such as a resetProgress in the same frame.
        post(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<=length;i++){
                    list.get(i).setImageResource(R.mipmap.main_bottom_star_full);
                }
            }
        });
    }

    /**
     * Clamps the count to 0..5 and then sets every star. For example, stars = 3 fills indexes 0 to
     * 2 and empties 3 and 4.
     */
    public void setStars(int stars){
        stars = stars<0 ? 0: stars;
        stars = stars>list.size() ? list.size() : stars;
        int i=0;
        for(;i<stars;i++){
            list.get(i).setImageResource(R.mipmap.main_bottom_star_full);
        }
        // i continues from where the first loop stopped, so only the remaining stars are emptied.
        for(;i<list.size();i++){
            list.get(i).setImageResource(R.mipmap.main_bottom_star_empty);
        }
    }

    public void resetProgress(){
        for(int i=0;i<list.size();i++){
            list.get(i).setImageResource(R.mipmap.main_bottom_star_empty);
        }
        currentProgress = 0;
    }

    public void setCommentState(boolean isOn) {
        if(isOn){
            imageView_comment.setImageResource(R.mipmap.switch_on);
        } else {
            imageView_comment.setImageResource(R.mipmap.switch_off);
        }
    }

    public void setPraiseState(boolean isOn) {
        if(isOn){
            imageView_praise.setImageResource(R.mipmap.switch_on);
        } else {
            imageView_praise.setImageResource(R.mipmap.switch_off);
        }
    }
}
