/*
 * Draws four colored data lines, ordered relax, appreciation, attention and energy as set up in
 * initData, over five labeled horizontal guide lines for a 0 to 100 range, at most MAX_DATA_LENGTH
 * (20) points wide. New values go first into the listDataTemp buffers through setData or
 * addData(int...), and startPathAnimation copies them into listData and rebuilds the Paths. With
 * fewer than 20 points the newest segment grows in over 950 ms; with a full screen every line
 * slides one step left while the new last segment grows in. Values that arrive during an animation
 * only clear isAnimationPoolEmpty, and the running animation restarts itself on its last frame.
 * The history addData overloads draw whole lines at once, without animation.
 */
package com.welnelix.careu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.BrainWaveHistoryEntity;
import com.welnelix.careu.utils.SaveBrainWaveHistoryUtil;
import com.umeng.common.message.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放音乐时显示数据的折线图
 *
 */
public class MusicPlayLineChart extends View {
    /**
     * copyArrayData writes this into each slot that a line has no value for. getYPosition maps it
     * one yRatio step below the bottom line.
     */
    public static final int NO_DATA_INDECIATOR = -1; // 表示该位置没有数据
    public static final int MAX_Y_VALUE = 100; // Y轴最大值
    public static final int MAX_DATA_LENGTH = 20; // 最多保存的历史数据条数，超出自动抛弃（规则是一出一进）
    public static final int HORIZONTAL_LINES = 4;// 水平线描述的梯形总段数
    // 视图相关的成员变量
    private float xInterval; // 水平坐标轴刻度间的距离
    private float yRatio; // 竖直坐标轴上一个单位代表多少像素
    private float lineWidth; // 绘制的线的粗细
    private float bgLineWidth; // 绘制的背景的横线的粗细
    private float density;
    private int leftStart; // 绘制X轴的左端,包含了PaddingLeft和leftMargin的值
    private int leftMargin;
    private int topPadding;
    private int leftPadding;
    private int rightPadding;
    private int bottomPadding;
    private int viewWidth;
    private int viewHeight;

    // 数据相关的成员变量
    private List<Integer[]> listData; // 要绘制的数据的数组
    private List<Integer[]> listDataTemp; // 暂存整屏的数据
    private List<Path> listPath; // 每条线绘制的Path
    private List<Integer> listColor; // 每条线对应的Color
    private List<Boolean> listCanShow; // 每条线是否绘制的控制开关
    private int totalPoint; // 表示要绘制的每条线的点一共多少个,也代表着每条线数据集合前多少位表示有效数据,后面的数据忽略不理
    /**
     * Shared by every getPosTan call in updateLittle and updateFull. Each call overwrites it
     * before its values are read, so it keeps nothing between frames.
     */
    private float[] pos; // 用来存放当前PathMeasure的位置和切线信息
    private float[] pathLengthRight; // 每条右移动的线的路径长度
    private List<PathMeasure> pathMeasuresRight; // 每条右移动的线拆分为每个线点的路径
    private float[] pathLengthLeft; // 每条左移动的线的路径长度
    private List<PathMeasure> pathMeasuresLeft; // 每条左移动的线拆分为每个线点的路径
    private int backLineColor; // 背景线的颜色

    // 路径动画相关的成员变量
    public static final int ANIMATION_DURATION = 950; // 曲线动画执行一次向左移动一步所花的时间,单位ms
    public static final int ANIMATION_START = 0;
    public static final int ANIMATION_END = 1;
    public static final float FRACTION_DEVIATION = 0.0001f;
    private ValueAnimator pathAnimator; // path的移动动画
    private boolean isAnimating = false; // path的移动动画是否执行
    /**
     * setData and addData set this to false when data arrives mid-animation. The final frame of
     * the running animation checks it and calls startPathAnimation again, which sets it back to
     * true.
     */
    private boolean isAnimationPoolEmpty = true; // 动画执行期间是否没有新数据在等待

    private List<Path> startPaths; // 线开始移动时的Path
    private List<Path> endPaths; // 线最右边新增的一段Path
    private Paint linePaint;
    private Paint textPaint;
    /**
     * Per-line horizontal shift used within one updateFull frame, about fraction times xInterval,
     * taken from where the sampled point on the left-hand segment lies.
     */
    float[] movedLength = new float[HORIZONTAL_LINES];
    /**
     * Scratch slot that copyData passes each copied value through.
     */
    int temp = 0;

    public MusicPlayLineChart(Context context) {
        this(context, null);
    }

    public MusicPlayLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayLineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        // Order matters: resourcesInit sets density, lineWidth and the colors that initData's
        // users and drawInit's stroke and text sizes rely on.
        resourcesInit(context);
        initData();
        drawInit();
    }

    /**
     * 成员变量初始化
     * @param context
     */
    private void resourcesInit(Context context) {
        // 获取密度
        density = context.getResources().getDisplayMetrics().density;

        // Colors are added in the same order as the data arrays in initData, since drawPath uses
        // color i for line i.
        int relaxColor = context.getResources().getColor(R.color.music_paly_progress_relax_color);
        int appreciationColor = context.getResources().getColor(R.color.music_paly_progress_appreciation_color);
        int attentionColor = context.getResources().getColor(R.color.music_paly_progress_attention_color);
        int energyColor = context.getResources().getColor(R.color.music_paly_progress_energy_color);

        backLineColor = context.getResources().getColor(R.color.music_paly_progress_background_color);

        listColor = new ArrayList<Integer>();
        listColor.add(relaxColor);
        listColor.add(appreciationColor);
        listColor.add(attentionColor);
        listColor.add(energyColor);

        // 边界坐标
        leftPadding = getPaddingLeft();
        // Padding is read once, at construction. Later padding changes do not move leftStart or
        // the scale computed in onSizeChanged.
        rightPadding = getPaddingRight();
        topPadding = getPaddingTop();
        bottomPadding = getPaddingBottom();
        // Reserves 15 dp left of the x axis for the y labels drawn by drawBackground; for example,
        // density 2 gives leftMargin 30.
        leftMargin = (int) (15 * density);
        leftStart = leftPadding + leftMargin;

        // 绘制线条粗细设置
        lineWidth = 1 * density;
        bgLineWidth = 0.3f * density;
    }

    /**
     * 初始化Data相关的成员变量
     */
    private void initData() {
        // 为绘制的折线Path创建集合
        Integer[] relaxData = new Integer[MAX_DATA_LENGTH];
        Integer[] appreciationData = new Integer[MAX_DATA_LENGTH];
        Integer[] attentionData = new Integer[MAX_DATA_LENGTH];
        Integer[] energyData = new Integer[MAX_DATA_LENGTH];

        // 暂存整屏数据用的数组
        Integer[] relaxDataTemp = new Integer[MAX_DATA_LENGTH];
        // The temp arrays start filled with null. copyData stops at the first null, so only the
        // slots filled by setData or addData are copied into listData.
        Integer[] appreciationDataTemp = new Integer[MAX_DATA_LENGTH];
        Integer[] attentionDataTemp = new Integer[MAX_DATA_LENGTH];
        Integer[] energyDataTemp = new Integer[MAX_DATA_LENGTH];

        // 0,1,2,3分别为放松度，欣赏度，注意度，能量度
        listData = new ArrayList<Integer[]>();
        listData.add(relaxData);
        listData.add(appreciationData);
        listData.add(attentionData);
        listData.add(energyData);

        listDataTemp = new ArrayList<Integer[]>();
        listDataTemp.add(relaxDataTemp);
        listDataTemp.add(appreciationDataTemp);
        listDataTemp.add(attentionDataTemp);
        listDataTemp.add(energyDataTemp);

        // 为每一条线指定一条绘制的路径
        Path relaxPath = new Path();
        Path appreciationPath = new Path();
        Path attentionPath = new Path();
        Path energyPath = new Path();

        listPath = new ArrayList<Path>();
        listPath.add(relaxPath);
        listPath.add(appreciationPath);
        listPath.add(attentionPath);
        listPath.add(energyPath);

        // 为每条动画移动的Path创建起始和结束Path
        startPaths = new ArrayList<Path>();
        endPaths = new ArrayList<Path>();

        // Holds one start Path and one end Path per line, in the same index order as listData.
        for (int index = 0; index < listData.size(); index++) {
            startPaths.add(new Path());
            endPaths.add(new Path());
        }

        // 获取path的长度
        pathLengthRight = new float[listPath.size()];
        pathLengthLeft = new float[listPath.size()];

        pos = new float[2];
        // 构造PathMeasure,并将线的路径放入
        pathMeasuresRight = new ArrayList<PathMeasure>();
        pathMeasuresLeft = new ArrayList<PathMeasure>();

        for (int index = 0; index < listData.size(); index++) {
            pathMeasuresRight.add(new PathMeasure());
            pathMeasuresLeft.add(new PathMeasure());
        }

        // 默认全部显示
        listCanShow = new ArrayList<Boolean>();
        for (int index = 0; index < listData.size(); index++) {
            listCanShow.add(true);
        }
    }

    private void drawInit() {
        // 折线是首要由Paint画笔画出来
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 指定linePaint画笔画出path是一条折线
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND); // 端点的形状
        linePaint.setStrokeJoin(Paint.Join.ROUND); // 线段连接处的形状

        // 指定textPaint画笔用于绘制折线Y轴数字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(9 * density);
    }

    /**
     * xml页面中宽度以及高度更改后调用此方法重新获取绘制坐标轴的新数据
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Sizes are cached for onDraw and getYPosition. xInterval spreads 20 points over 19 gaps:
        // width 400 with leftStart 30 and no right padding gives 370 / 19 ≈ 19.47 px. yRatio maps
        // 0 to 100 onto the padded height, so 400 px gives 4 px per unit.
        viewWidth = w;
        viewHeight = h;

        // 重新计算视图大小
        xInterval = (w - leftStart - rightPadding) / ((float) MAX_DATA_LENGTH - 1);
        yRatio = (h - topPadding - bottomPadding) / ((float) MAX_Y_VALUE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first so the data lines sit on top. Both steps share linePaint
        // and set its color and width themselves.
        super.onDraw(canvas);
        // 绘制背景
        drawBackground(canvas);
        // 在画布上把Path画出来
        drawPath(canvas);
        // 恢复默认
        linePaint.setColor(Color.BLACK);
    }

    /**
     * 绘制背景
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // Splits the padded height into four bands, giving five lines (index 0 through 4) from the
        // bottom edge up.
        float interval = (viewHeight - topPadding - bottomPadding) / (float) HORIZONTAL_LINES;
        // 绘制背景线
        linePaint.setColor(backLineColor);
        linePaint.setStrokeWidth(bgLineWidth);
        for (int index = 0; index <= HORIZONTAL_LINES; index++) {
            float temp = viewHeight - bottomPadding - (index * interval);
            // The label is 100 / 4 * index in integer math, so 0, 25, 50, 75 and 100. It is drawn
            // at x = leftMargin / 4, with the line's y as the baseline.
            canvas.drawLine(leftStart, temp, viewWidth - rightPadding, temp, linePaint);
            // Y轴线的值
            canvas.drawText(MAX_Y_VALUE / HORIZONTAL_LINES * index + "", leftMargin / 4, temp, textPaint);
        }
    }

    /**
     * 绘制曲线
     * @param canvas
     */
    private void drawPath(Canvas canvas) {
        // 绘制轨迹数据背景线
        linePaint.setStrokeWidth(lineWidth);
        // The stroke width is set again here because drawBackground left the thinner background
        // width on the shared paint.
        for (int index = 0; index < listData.size(); index++) {
            // A hidden line keeps its Path, and that Path is still rebuilt by the animations; only
            // the drawing is skipped.
            if (listCanShow.get(index)) {
                linePaint.setColor(listColor.get(index));
                canvas.drawPath(listPath.get(index), linePaint);
            }
        }
    }

    /**
     * 设置数据源并开启绘制动画,更新view(在更新画布的线程)
     * @param relax 放松度
     * @param appreciation 欣赏度
     * @param attention 注意度
     * @param energy 能量
     * @param position 数据要显示的有效点的个数据
     */
    public void setData(int[] relax, int[] appreciation, int[] attention, int[] energy, int position) {
        // 赋值数据
        totalPoint = copyArrayData(relax, listDataTemp.get(0));

        copyArrayData(appreciation, listDataTemp.get(1));
        // Whatever minimum is computed here is replaced by position just below; only the copying
        // into listDataTemp has an effect.
        totalPoint = Math.min(totalPoint, copyArrayData(attention, listDataTemp.get(2)));
        totalPoint = Math.min(totalPoint, copyArrayData(energy, listDataTemp.get(3)));
        // 有效点的个数最终取传入的position(不超过MAX_DATA_LENGTH)
        totalPoint = Math.min(position, MAX_DATA_LENGTH);

        // Outside an animation, the start is posted to the UI thread. During one, the data waits
        // in listDataTemp, and the pending flag makes the current animation restart itself on its
        // last frame.
        if (!isAnimating) {
            isAnimationPoolEmpty = true;
            post(new Runnable() {
                @Override
                public void run() {
                    // 启动动画
                    startPathAnimation();
                }
            });
        } else {
            isAnimationPoolEmpty = false;
        }
    }

    /**
     * 添加一组数据并开启绘制动画,更新view(在更新画布的线程)
     * @param relax 放松度
     * @param appreciation 欣赏度
     * @param attention 注意度
     * @param energy 能量
     */
    public void addData(int relax, int appreciation, int attention, int energy) {
        // Appends while there is room: with totalPoint 5 the values go to slot 5, and totalPoint
        // becomes 6.
        if (totalPoint < MAX_DATA_LENGTH) {
            listDataTemp.get(0)[totalPoint] = relax;
            listDataTemp.get(1)[totalPoint] = appreciation;
            listDataTemp.get(2)[totalPoint] = attention;
            listDataTemp.get(3)[totalPoint] = energy;
            // 赋值数据
            totalPoint++;
        } else {
            // 赋值数据
            resetArray(listDataTemp.get(0), relax);
            // When all 20 slots are full, each buffer drops its oldest value and takes the new one
            // at the end. totalPoint stays 20, so the next animation takes the full-screen path.
            resetArray(listDataTemp.get(1), appreciation);
            resetArray(listDataTemp.get(2), attention);
            resetArray(listDataTemp.get(3), energy);
        }

        // Unlike setData, this starts the animation directly on the calling thread.
        if (!isAnimating) {
            // 启动动画
            isAnimationPoolEmpty = true;
            startPathAnimation();
        } else {
            isAnimationPoolEmpty = false;
        }
    }

    /**
     * 播放音乐 重新开始绘制
     */
    public void reset(boolean isRestart) {
        // A zero count makes the next addData(int...) write from slot 0. startPathAnimation then
        // draws nothing until two points exist.
        totalPoint = 0;

        // cancel() delivers no final frame, so the restart check in updateFull never runs;
        // isAnimating is cleared here instead.
        if (pathAnimator != null && pathAnimator.isRunning()) {
            pathAnimator.cancel();
            isAnimating = false;
        }

        pathAnimator = null;

        // Without isRestart, the current Paths stay on screen until something else causes a
        // redraw.
        if (isRestart) {
            invalidate();
        }
    }

    /**
     * 数组整体往前移一位数据，新增数据放到数据最后
     * @param array
     * @param value
     */
    private void resetArray(Integer[] array, int value) {
        // Shifts every element one slot toward index 0: [a, b, c] with value d becomes [b, c, d].
        for (int index = 0; index < array.length - 1; index++) {
            array[index] = array[index + 1];
        }

        array[array.length - 1] = value;
    }

    /**
     * 开始/继续动画(判断当前数据是否满一屏，开启相应的路径动画)
     */
    private void startPathAnimation() {
        // The flag is cleared first because this run takes in whatever is waiting in listDataTemp.
        isAnimationPoolEmpty = true;

        // A line needs at least two points, so with zero or one point nothing new is drawn and the
        // animating state ends.
        if (totalPoint == 0 || totalPoint == 1) {
            isAnimating = false;
            return;
        }

        // The buffers are copied now. Values that arrive during this animation change only
        // listDataTemp and wait for the next run.
        copyData();

        isAnimating = true;

        // reset
        for (int index = 0; index < listPath.size(); index++) {
            // Every Path is rebuilt from scratch on each run.
            listPath.get(index).reset();
            startPaths.get(index).reset();
            endPaths.get(index).reset();
        }

        // Fewer than 20 points grows the newest segment in place; exactly 20 scrolls all lines
        // left.
        if (totalPoint < MAX_DATA_LENGTH) {
            runAnimationLittle();
        } else {
            runAnimationFull();
        }
    }

    private void runAnimationLittle() {
        // 构造折线的path
        for (int index = 0; index < listData.size(); index++) {
            // Draws each line through points 0 to totalPoint - 3. The first animation frame joins
            // it to point totalPoint - 2, and later frames extend it along the last segment. For
            // example, totalPoint 5 draws points 0 to 2 here, then grows from point 3 toward point
            // 4.
            listPath.get(index).moveTo(leftStart, getYPosition(listData.get(index)[0]));

            for (int pointIndex = 1; pointIndex < totalPoint - 2; pointIndex++) {
                listPath.get(index).lineTo(leftStart + pointIndex * xInterval, getYPosition(listData.get(index)[pointIndex]));
            }
        }
        // Measures each line's last segment so that frames can sample positions along it.
        resetRightPath();

        // 局部动画，不会被reset()取消
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 取出0～1之间的浮点值作为百分比，并和长度相乘截取相应长度的path显示出来
                float fraction = (Float) animation.getAnimatedValue();
                updateLittle(fraction);
            }
        });

        valueAnimator.start();
    }

    /**
     * 数据不满一屏的情况下更新右移的(动画)数据
     * @param fraction
     */
    private void updateLittle(float fraction) {
        // 更新右移path
        for (int index = 0; index < listPath.size(); index++) {
            // Samples the point at fraction times the last segment's length and extends the Path
            // to it. The points pile up across frames, and the Path is not reset between them.
            pathMeasuresRight.get(index).getPosTan((pathLengthRight[index] * fraction), pos, null);
            listPath.get(index).lineTo(pos[0], pos[1]);
        }

        invalidate();
        // The final frame reports the end value 1. It either restarts with the data that is
        // waiting or ends the animating state.
        if (fraction == ANIMATION_END) {
            if (!isAnimationPoolEmpty) {
                startPathAnimation();
            } else {
                isAnimating = false;
            }
        }
    }

    private void runAnimationFull() {
        // Both measured segments are needed: the left one sets how far to shift, and the right one
        // grows the new point.
        resetLeftPath();
        resetRightPath();

        // Kept in a field so that reset can cancel it.
        pathAnimator = ValueAnimator.ofFloat(0, ANIMATION_END);
        pathAnimator.setDuration(ANIMATION_DURATION);
        pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 取出0～1之间的浮点值作为百分比，并和长度相乘截取相应长度的path显示出来
                updateFull((Float) animation.getAnimatedValue());
            }
        });

        pathAnimator.start();
    }

    /**
     * 数据满一屏的情况下更新路径,左移路径
     * @param fraction
     */
    private void updateFull(float fraction) {
        int index = 0;
        // 重置线
        for (index = 0; index < listPath.size(); index++) {
            // Unlike updateLittle, each frame rebuilds every Path from scratch.
            listPath.get(index).reset();
        }

        // 更新左移path
        for (index = 0; index < listPath.size(); index++) {
            pathMeasuresLeft.get(index).getPosTan((pathLengthLeft[index] * fraction), pos, null);
            // On a straight segment the sampled x moves linearly, so the shift is about fraction ×
            // xInterval: 0.5 with xInterval 20 shifts 10 px. The line then starts at leftStart,
            // using the interpolated y of the first segment.
            movedLength[index] = pos[0] - leftStart;
            // 构造一条新的path，左移proportion倍数的距离
            listPath.get(index).reset();
            listPath.get(index).moveTo(leftStart, pos[1]);
        }

        for (index = 0; index < listPath.size(); index++) {
            // Draws points 1 to 18, each moved left by this line's movedLength. At fraction 1,
            // point i lands on slot i - 1.
            for (int pointIndex = 1; pointIndex < MAX_DATA_LENGTH - 1; pointIndex++) {
                listPath.get(index).lineTo(leftStart + pointIndex * xInterval - movedLength[index],
                        getYPosition(listData.get(index)[pointIndex]));
            }
        }

        for (index = 0; index < listPath.size(); index++) {
            // The newest point grows along the segment from point 18 to point 19. It is moved left
            // by the same shift so it stays joined to the rest of the line.
            pathMeasuresRight.get(index).getPosTan((pathLengthRight[index] * fraction), pos, null);
            listPath.get(index).lineTo(pos[0] - movedLength[index], pos[1]);
        }

        invalidate();

        // Same end-of-animation check as in updateLittle.
        if (ANIMATION_END == fraction) {
            if (!isAnimationPoolEmpty) {
                startPathAnimation();
            } else {
                isAnimating = false;
            }
        }
    }

    /**
     * 重置最右边新增的一段线
     */
    private void resetRightPath() {
        for (int index = 0; index < listData.size(); index++) {
            endPaths.get(index).reset();
            // Requires totalPoint ≥ 2, which startPathAnimation ensures. With 20 points, the
            // segment runs from x = leftStart + 18·xInterval to leftStart + 19·xInterval, and its
            // length drives the grow-in.
            endPaths.get(index).moveTo(leftStart + (totalPoint - 2) * xInterval, getYPosition(listData.get(index)[totalPoint - 2]));
            endPaths.get(index).lineTo(leftStart + (totalPoint - 1) * xInterval, getYPosition(listData.get(index)[totalPoint - 1]));
            pathMeasuresRight.get(index).setPath(endPaths.get(index), false);
            pathLengthRight[index] = pathMeasuresRight.get(index).getLength();
        }
    }

    /**
     * 重置开始左移的线,取两段线然后根据动画再赋值给曲线
     */
    private void resetLeftPath() {
        for (int index = 0; index < listData.size(); index++) {
            // 取左边一段的线段
            startPaths.get(index).reset();
            // This is the first segment of each line, from point 0 to point 1. Its measured length
            // sets the per-frame leftward shift in updateFull.
            startPaths.get(index).moveTo(leftStart, getYPosition(listData.get(index)[0]));
            startPaths.get(index).lineTo(leftStart + xInterval, getYPosition(listData.get(index)[1]));
            pathMeasuresLeft.get(index).setPath(startPaths.get(index), false);
            pathLengthLeft[index] = pathMeasuresLeft.get(index).getLength();
        }
    }

    /**
     * 根据数据和当前高度获取需要绘制到的Y坐标
     * @param dataY
     * @return 线Y坐标
     */
    private float getYPosition(int dataY) {
        // Screen y grows downward, so values are measured up from the bottom padding. With height
        // 400, no padding and yRatio 4, value 25 gives y 300, and -1 lands 4 px below the bottom
        // line.
        return viewHeight - bottomPadding - (yRatio * dataY);
    }

    /**
     * 开始复制接口传过来的数据到View本地中，数据过多时只保留最后的部分
     * @param src
     * @param dst
     * @return 数据的有效数据个数
     */
    private int copyArrayData(int[] src, Integer[] dst) {
        int length = 0;

        // With a null dst nothing is copied, and the method returns 0.
        if (dst != null) {
            if (null == src) {
                // 用-1填充表示这条线缺省数据
                for (int index = 0; index < dst.length; index++) {
                    dst[index] = NO_DATA_INDECIATOR;
                }
            } else {
                // Shorter input, such as 12 values into 20 slots, copies 12 values, pads 8 slots
                // with -1 and returns 12.
                if (src.length < dst.length) {
                    int index = 0;
                    // 用接受的数据数组来填充，先将接受数据数组有效数据填充，若有剩余位置，则用-1填充表示这条线缺省数据
                    for (index = 0; index < src.length && index < dst.length; index++) {
                        dst[index] = src[index];
                    }

                    for (; index < dst.length; index++) {
                        dst[index] = NO_DATA_INDECIATOR;
                    }

                    length = src.length;
                } else {
                    // Equal or longer input keeps only the newest values. With 25 values, required
                    // is 5, so dst[0] = src[5] through dst[19] = src[24], and the method returns
                    // 20.
                    int required = src.length - dst.length;
                    // 将多余的值去掉，并且把后面需要的值拷贝到本地
                    for (int index = 0; index < dst.length; index++) {
                        dst[index] = src[required + index];
                    }

                    length = dst.length;
                }
            }
        }

        return length;
    }

    /**
     * 是否显示放松度的线条
     * @param relaxShow
     */
    public void showRelax(boolean relaxShow) {
        // Index 0 is the relax line from initData. Only drawing is affected.
        listCanShow.set(0, relaxShow);
        invalidate();
    }

    /**
     * 是否显示欣赏度的线条
     * @param appreciationShow
     */
    public void showAppreciation(boolean appreciationShow) {
        listCanShow.set(1, appreciationShow);
        invalidate();
    }

    /**
     * 是否显示专注度的线条
     * @param attentionShow
     */
    public void showAttention(boolean attentionShow) {
        listCanShow.set(2, attentionShow);
        invalidate();
    }

    /**
     * 是否显示能量度的线条
     * @param energyShow
     */
    public void showEnergy(boolean energyShow) {
        listCanShow.set(3, energyShow);
        invalidate();
    }

    /**
     * 将暂存的数据（遇到空值为止）赋值给显示的数据集合（每次最多复制MAX_DATA_LENGTH个数据）
     */
    private void copyData() {
        // For each line, copies slots in order and stops at the first null. Slots after that null
        // keep whatever listData held before.
        for (int index = 0, subIndex = 0; index < listData.size(); index++, subIndex = 0) {
            for (subIndex = 0; subIndex < listData.get(index).length; subIndex++) {
                if (null == listDataTemp.get(index)[subIndex]) {
                    break;
                } else {
                    temp = listDataTemp.get(index)[subIndex];
                    listData.get(index)[subIndex] = temp;
                }
            }
        }
    }

    /**
     * 复制历史数据并直接绘制
     * @param relax 放松度
     * @param appreciation 欣赏度
     * @param attention 注意度
     * @param energy 能量
     * @param position 数据要显示的有效点的个数据
     */
    public void addData(short[] relax, short[] appreciation, short[] attention, short[] energy, int position) {
        // Returns before touching any state when there is no point.
        if (position < 1) {
            return;
        }

        int index = 0;
        // setData最多显示MAX_DATA_LENGTH个数据
        if (position >= MAX_DATA_LENGTH) {
            // 只取最新的MAX_DATA_LENGTH个点
            totalPoint = MAX_DATA_LENGTH;
            // Takes the newest 20 entries: position 30 gives offset 10 and copies source indexes
            // 10 to 29. Each array must hold at least position entries.
            index = position - MAX_DATA_LENGTH;
        } else {
            totalPoint = position;
        }

        // 复制放松度，欣赏度，注意度，能量度的有效数据
        for (int pointIndex = 0; pointIndex < totalPoint; pointIndex++) {
            listDataTemp.get(0)[pointIndex] = (int) relax[index + pointIndex];
            listDataTemp.get(1)[pointIndex] = (int) appreciation[index + pointIndex];
            listDataTemp.get(2)[pointIndex] = (int) attention[index + pointIndex];
            listDataTemp.get(3)[pointIndex] = (int) energy[index + pointIndex];

            // A point whose four values are all 0 makes the history utility run logAllData. The
            // zeros are still copied.
            if (listDataTemp.get(0)[pointIndex] == 0 && listDataTemp.get(1)[pointIndex] == 0 && listDataTemp.get(2)[pointIndex] == 0
                    && listDataTemp.get(3)[pointIndex] == 0) {
                SaveBrainWaveHistoryUtil.getInstance().logAllData();
            }
        }

        copyData();

        // Path building is posted to the UI thread and draws whole lines without animation.
        // isAnimating is cleared without waiting for that task.
        post(new Runnable() {

            @Override
            public void run() {
                addPath(listData);
            }
        });

        isAnimating = false;
    }

    private void addPath(List<Integer[]> dataList) {
        if (totalPoint < 1) {
            return;
        }

        // The loop count comes from dataList, but point values are read from listData. Each line
        // is reset and drawn through all totalPoint points.
        for (int i = 0; i < dataList.size(); i++) {
            listPath.get(i).reset();
            // 构造折线的path
            listPath.get(i).moveTo(leftStart, getYPosition(listData.get(i)[0]));
            for (int index = 1; index < totalPoint; index++) {
                listPath.get(i).lineTo(leftStart + index * xInterval, getYPosition(listData.get(i)[index]));
            }
        }

        invalidate();
    }

    /**
     * 默认从历史数据开始绘制
     */
    public void addData(BrainWaveHistoryEntity historyEntity) {
        // A null entity or an empty history is ignored. The fatigue data is passed as the fourth,
        // energy, line.
        if (historyEntity == null || historyEntity.getPosition() < 1) {
            return;
        }

        this.addData(historyEntity.getRelaxData(), historyEntity.getAppreciationData(), historyEntity.getAttentionData(),
                historyEntity.getFatigueData(), historyEntity.getPosition());
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Only the count is cleared. The current Paths are redrawn as they are until the next
        // build.
        totalPoint = 0;
        invalidate();
    }

    /**
     * 打印日志
     * @param array
     */
    private void logArray(Integer[] array) {
        // Joins the values with three spaces before each one, with null entries printing as
        // "null", and logs the result at error level.
        String temp = "";
        for (int index = 0; index < array.length; index++) {
            temp += "   " + array[index];
        }

        Log.e("ddddd", temp);
    }

    /**
     * 得到数据的字符串
     * @param array
     * @return
     */
    private String getArrayString(Integer[] array) {
        // Builds the same joined text as logArray, but returns it instead of logging it.
        String temp = "";
        for (int index = 0; index < array.length; index++) {
            temp += "   " + array[index];
        }
        return temp;
    }
}
