/*
 * Base holder used by BaseRecyclerViewAdapter for rows, headers and footers. It binds annotated
 * fields with ButterKnife at construction and keeps the row's data item, a type value, a span
 * value and the floating pressed-effect layer. The clickable and pressed-effect flags drive the
 * layer's visibility: turning clicking off also turns the effect off, and resetPressedEffect turns
 * it back on.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * 是否可点击
     */
    private boolean clickable = true;

    /**
     * 按下效果是否开启
     */
    private boolean pressedEffectAble = true;

    /**
     * 绘制跨度
     */
    private int spanSizeLookup = 1;

    /**
     * 浮动布局
     */
    private View floatingLayer;

    /**
     * 每一项的数据
     */
    private T itemData;

    /**
     * context
     */
    private Context context;

    /**
     * 项的类型
     */
    private int type;

    public BaseRecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // ButterKnife.bind fills view fields declared with its annotations from inside itemView,
        // so a subclass can use them as soon as super(...) returns.
        ButterKnife.bind(this, itemView);
    }

    public BaseRecyclerViewHolder(Context context, View itemView, int type) {
        super(itemView);
        this.context = context;
        this.type = type;
        ButterKnife.bind(this, itemView);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 是否可以点击，默认是可以的
     *
     * @return true可以 ，false则不可以
     */
    public boolean isClickable() {
        return clickable;
    }

    /**
     * 设置是否可以点击状态位
     *
     * @param clickable true可以 ，false则不可以
     */
    public void setClickable(boolean clickable) {
        // Setting this back to true does not turn the pressed effect on again. That needs
        // resetPressedEffect or setPressedEffectAble(true).
        this.clickable = clickable;
        // 当不允许点击以后，按下效果自然不允许
        if (!this.clickable) {
            setPressedEffectAble(false);
        }
    }

    /**
     * 按压效果是否开启
     *
     * @return true开启，false关闭
     */
    public boolean isPressedEffectAble() {
        return pressedEffectAble;
    }

    /**
     * 是否开启按压效果
     *
     * @param pressedEffectAble true开启，false关闭
     */
    public void setPressedEffectAble(boolean pressedEffectAble) {
        this.pressedEffectAble = pressedEffectAble;
        // Without a layer only the flag changes; this is the case for header and footer holders
        // built by the adapter. A flag set before setFloatingLayer is not applied to a layer
        // attached later.
        if (floatingLayer != null) {
            // 开启按压效果那么floatingLayer应该是可见的
            floatingLayer.setVisibility(this.pressedEffectAble ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 获取按压效果的浮动层View
     *
     * @return floatingLayer
     */
    public View getFloatingLayer() {
        return floatingLayer;
    }

    /**
     * 设置浮动布局，作用是什么也没干，就是将这个布局显示在最上面，
     * 通过透明度来实现Recycler的项方法点击的效果
     *
     * @param floatingLayer floatingLayer
     */
    public void setFloatingLayer(View floatingLayer) {
        // The adapter calls this with a layer stacked above the item view inside the wrapping
        // FrameLayout. Its visibility then follows the pressed-effect flag on later changes.
        this.floatingLayer = floatingLayer;
    }

    /**
     * 获取当前项的数据
     *
     * @return 返回当前项数据
     */
    public T getItemData() {
        return itemData;
    }

    public void setItemData(T itemData) {
        // The adapter sets this on every bind before onBindItemViewHolder, so a recycled holder
        // carries the current row's item when clicked.
        this.itemData = itemData;
    }

    public int getSpanSizeLookup() {
        return spanSizeLookup;
    }

    public void setSpanSizeLookup(int spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    /**
     * 重置当前ViewHolder，恢复按压效果
     */
    public void resetPressedEffect() {
        setPressedEffectAble(true);
    }
}
