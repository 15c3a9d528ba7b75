/*
 * Shows live brain-wave readings from a connected headset as a fatigue, attention or relaxation
 * ring, a three-bar chart, or an eight-band radar chart. onCreate stores the views in static
 * fields, seeds the power array with random values and registers with EventBus. onEventAsync then
 * receives GearEntity packets on a background thread and decodes noise, attention, meditation and
 * band-power values. It hands finished arrays to the UI thread for setBarData or upRadarChart. The
 * static helpers read the shared static views and power array, so they work only between onCreate
 * and onDestroy; tapping the bar or radar tab flips between the two charts with a two-stage 3D
 * rotation.
 */
package com.welnelix.careu.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.welnelix.careu.Bluetooth.BluetoothInfo;
import com.welnelix.careu.Bluetooth.CareUDevice;
import com.welnelix.careu.Bluetooth.DataQueue;
import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.Bluetooth.GeerBluetoothConnect;
import com.welnelix.careu.R;
import com.welnelix.careu.animation.Rotate3d;
import com.welnelix.careu.listener.OnMatchSuccess;
import com.welnelix.careu.utils.AppreciationUtil;
import com.welnelix.careu.utils.BluetoothUtil;
import com.welnelix.careu.utils.fatigue.CalculateData;
import com.welnelix.careu.utils.fatigue.FatigueUtil;
import com.welnelix.careu.view.AssessResultOverRoundBar;
import com.welnelix.careu.view.NotConnectView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图形界面
 */
public class DrawActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DrawActivity";
    /**
     * Views kept in static fields so the static chart helpers and chartHandler can reach them;
     * onDestroy clears them.
     */
    private static View originalChartLayout, circleChartLayout, radarChartLayout;
    private static ImageView drawBack;
    private static TextView remindText;
    private ImageView originalBack;
    private final boolean rawEnabled = true;
    /**
     * Which chart variant is shown, read from the "selectId" intent extra and compared against the
     * constants below in upDateChart.
     */
    private static int selectId = 0;
    /**
     * Values 0 to 2 choose the ring layout, 3 the original layout and 4 the radar layout.
     */
    private static int FATIGUE_CHART = 0, ATTENTION_CHART = 1, MEDITATION_CHART = 2, ORIGINAL_CHART = 3, RADAR_CHART = 4;
    private DataQueue simulateQueue = new DataQueue();
    /**
     * Message.what codes understood by chartHandler.
     */
    private static final int POWER = 1000;
    /**
     * Low byte of a GearEntity code that marks an eight-band power packet.
     */
    private static final int OTHER_CODE = 131;
    /**
     * Used both as the number of bars and as the number of bytes per band in a power packet.
     */
    private static final int ONE_LEGHT = 3;

    /**
     * Keys of barchartMap; bar values are computed once both keys are present.
     */
    public static final String ATTENTION_TYEP = "ATTENTION_type";
    public static final String MEDITATION_TYEP = "medtation_type";
    private static final String MATCH_SUCCESS = "match_success";
    private static final int ATTENTION = 1001;
    private static final int MEDITATION = 1002;
    @Bind(R.id.textView_title)
    TextView textView_title;
    @Bind(R.id.imageView_back)
    ImageView imageView_back;
    @Bind(R.id.tv_noise_title)
    TextView tv_noise_title;
    @Bind(R.id.imageView_title)
    ImageView imageView_title;
    @Bind(R.id.imageView_englist)
    ImageView imageView_englist;
    @Bind(R.id.tv_bar)
    TextView tv_bar;
    @Bind(R.id.tv_radar)
    TextView tv_radar;
    @Bind(R.id.noConnectView)
    NotConnectView noConnectView;
    @Bind(R.id.imageView_right)
    ImageView imageView_right;

    /**
     * 获取的CareU设备
     */
    private CareUDevice careUDevice;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * 雷达图各频段名称
     */
    private static String[] mParties = new String[]{
            "低γ", "高γ", "δ", "Θ", "低α", "高α", "低β", "高β"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_activity);
        // Defaults to 1, the attention ring, when the extra is missing.
        selectId = getIntent().getIntExtra("selectId", 1);
        circleChartLayout = findViewById(R.id.circle_chart_layout);
        originalChartLayout = findViewById(R.id.original_chart_layout);
        radarChartLayout = findViewById(R.id.radar_chart_layout);
        drawBack = (ImageView) findViewById(R.id.draw_cancel);
        drawBack.setOnClickListener(this);
        originalBack = (ImageView) findViewById(R.id.original_back);
        originalBack.setOnClickListener(this);
        remindText = (TextView) findViewById(R.id.draw_remind_text);
        noiseText = (TextView) findViewById(R.id.tv_noise);
        progressBar = (AssessResultOverRoundBar) findViewById(R.id.roundProgressBar);
        tv_assess = (TextView) findViewById(R.id.tv_eeg_assess);
        tv_percent = (TextView) findViewById(R.id.tv_eeg_percent);
        playSwitchLayout = findViewById(R.id.play_switch_layout);
        mChart = (RadarChart) findViewById(R.id.radar_chart);
        barChart = (BarChart) findViewById(R.id.bar_chart);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Is Bluetooth supported on this device?
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth not supported.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Seeds the radar with eight random values below 100 so the chart has data before the
        // first power packet arrives; 0 to 99 fits a byte, so the cast does not change them.
        power = new int[8];
        for (int i = 0; i < power.length; i++) {
            power[i] = (byte) (Math.random() * 100);
        }
        // Registered before drawing so onEventAsync can start receiving packets; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Draws the initial layout for selectId; this needs the static views found above and, in
        // the radar case, the power array.
        upDateChart(10);
        initView();
        initData();
        // Hides the cancel button even if upDateChart just made it visible.
        drawBack.setVisibility(View.GONE);
        // Without a connection the not-connected animation plays; otherwise the noise readout and
        // its button are shown.
        if (!BluetoothUtil.isConnectSuccess) {
            noConnectView.startAnimation();
        } else {
            noConnectView.setVisibility(View.GONE);
            tv_noise_title.setVisibility(View.VISIBLE);
            imageView_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置界面
     */
    private void initView() {
        imageView_back.setOnClickListener(this);
        textView_title.setOnClickListener(this);
        imageView_englist.setBackgroundResource(R.mipmap.basic_mind_englist);
        imageView_englist.setVisibility(View.VISIBLE);
        // The frame animation is started in a posted runnable, after the view has been attached.
        imageView_title.setBackgroundResource(R.drawable.basic_mind_wave_animation);
        //开始动画
        imageView_title.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable anim = (AnimationDrawable) imageView_title.getBackground();
                anim.start();
            }
        });
        tv_bar.setOnClickListener(this);
        tv_radar.setOnClickListener(this);
        imageView_right.setOnClickListener(this);
    }

    /**
     * BarChart需要的Map
     */
    private HashMap<String, Integer> barchartMap;

    /**
     * Creates the map that collects attention and meditation values between bar updates, and
     * registers a listener that only logs appreciation values.
     */
    private void initData() {
        barchartMap = new HashMap<String, Integer>() {
        };
        AppreciationUtil.getInstance().addIAppreciation(new AppreciationUtil.IAppreciation() {
            @Override
            public void onAppreciationReceived(float apValue) {
                Log.e(TAG, "ap value:" + apValue);
            }
        });

    }

    private static TextView tv_assess, tv_percent;
    private View playSwitchLayout;

    /**
     * 对噪声值进行分析
     *
     * @param entity
     */
    public void onEventAsync(GearEntity entity) {
        // EventBus calls this on a background thread, so every UI change goes through
        // runOnUiThread. Code 2 carries the noise level in its first byte.
        if (entity.code == 2) {
            // Masked to 0–255; a level of 5 or below is drawn green, anything above red.
            currentNoise = entity.value[0] & 0xFF;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentNoise <= 5)
                        textView_title.setTextColor(0xff0aff04);
                    else
                        textView_title.setTextColor(0xffff1d1d);
                    textView_title.setText(currentNoise + "");
                }
            });
        }
        // isRadar is 1 while the bar tab is active, which is the initial state, and 0 after the
        // radar tab is tapped. In bar mode, attention and meditation packets are collected; in
        // radar mode, only power packets are decoded.
        if (isRadar != 0) {
            // Locked because async events can run on several background threads at once.
            synchronized (barchartMap) {
            if (entity.code == 5) {
                barchartMap.put(MEDITATION_TYEP, (int) entity.value[0]);
            } else if (entity.code == 4) {
                barchartMap.put(ATTENTION_TYEP, (int) entity.value[0]);
            }
            // Size 2 means both keys are present. A repeated value of the same type only
            // overwrites its key, so the bars update once per attention and meditation pair.
            if (barchartMap.size() >= 2) {
                final int[] barChartData = new int[3];
                int fatigue = (int) CalculateData.getFatigueDegree();
                // Clamped to 0–100 before FatigueUtil.getPower: 130 becomes 100 and -3 becomes 0.
                if (fatigue > 100) {
                    fatigue = 100;
                }
                if (fatigue < 0) {
                    fatigue = 0;
                }
                Log.e("fatigue", "fatigue:" + fatigue);
                //如果噪声值为0
                if (currentNoise == 0) {
                    /**
                     * 疲劳度
                     */
                    barChartData[0] = FatigueUtil.getPower(fatigue);
                    barChartData[1] = barchartMap.get(ATTENTION_TYEP);
                    barChartData[2] = barchartMap.get(MEDITATION_TYEP);
                } else {
                    // Any nonzero noise draws all three bars as zero.
                    barChartData[0] = 0;
                    barChartData[1] = 0;
                    barChartData[2] = 0;
                }
                Log.e(TAG, "Fatigue:" + barChartData[0]);
                Log.e(TAG, "medtation_type:" + barChartData[1]);
                Log.e(TAG, "ATTENTION_type:" + barChartData[2]);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (barChart == null) {
                            return;
                        }
                        // Three bars, matching barChartLine; the final array means the UI thread
                        // reads this packet's values.
                        setBarData(ONE_LEGHT, 100, barChartData);
                        barChart.invalidate();
                    }
                });
                // Cleared after each update so the next pair starts empty.
                barchartMap.clear();
            }
            }
        } else if ((entity.code & 0xFF) == OTHER_CODE) {
            final int[] newPower = new int[power.length];
            for (int i = 0; i < newPower.length; i++) {
                int power1 = entity.value[i * ONE_LEGHT] & 0xFF;
                int power2 = entity.value[i * ONE_LEGHT + 1] & 0xFF;
                int power3 = entity.value[i * ONE_LEGHT + 2] & 0xFF;
                // For the bytes 0x01, 0x00 and 0x00 this gives 65536.
                newPower[i] = (power1 << 16) + (power2 << 8) + power3;
                int s1 = newPower[i];
                // The cast applies before the multiplication, so results are multiples of 10:
                // 65536 has a log10 of about 4.82, which is truncated to 4 and stored as 40.
                newPower[i] = (int) Math.log10(s1) * 10;
            }
            // Reorders the bands to match the mParties label order.
            translatePower(newPower);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // power is replaced as a whole on the UI thread, so upRadarChart never reads a
                    // half-filled array.
                    power = newPower;
                    if (mChart != null) {
                        upRadarChart();
                        mChart.invalidate();
                    }
                }
            });
        }

    }

    /**
     * Static so chartHandler and the static helpers can reach them.
     */
    private static BarChart barChart;
    private static RadarChart mChart;
    /**
     * Labels for the three bars, in the same order as the values passed to setBarData.
     */
    private static String[] barChartLine = new String[]{"精力", "专注", "放松"};

    private static AssessResultOverRoundBar progressBar;
    /**
     * Current eight band values drawn on the radar.
     */
    private static int[] power;
    private int currentNoise = 0;
    private static TextView noiseText;
    private static int[] colors = new int[]{0xffff5c00,
            0xffff9c00, 0xff00b7ff
    };
    /**
     * 1 for the bar tab and 0 for the radar tab; see onClick.
     */
    private int isRadar = 1;

    /**
     * Receives messages from the success listener and updates the ring through upDateChart. For
     * attention and meditation, each payload byte is drawn in turn, so the last byte is what
     * remains shown.
     */
    static Handler chartHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case POWER:
                    int[] powers = (int[]) msg.obj;
                    if (mChart != null && powers != null) {
                    }
                    break;


                case ATTENTION:
                    byte[] attention = (byte[]) msg.obj;
                    if (mChart != null && attention != null) {
                        for (int i = 0; i < attention.length; i++)
                            upDateChart(attention[i]);
                    }
                    break;
                case MEDITATION:
                    byte[] meditation = (byte[]) msg.obj;
                    if (mChart != null && meditation != null) {
                        for (int i = 0; i < meditation.length; i++)
                            upDateChart(meditation[i]);
                    }
                    break;
            }
        }
    };
    /**
     * After a device match, registers a connection callback for the current device; each received
     * entity is routed by the low byte of its code to chartHandler.
     */
    public static OnMatchSuccess success = new OnMatchSuccess() {

        public void onSuccess() {
            GeerBluetoothConnect geerBluetoothConnect = GeerBluetoothConnect.getInstance(BluetoothInfo.getInstance().getDevice());
            geerBluetoothConnect.addConnect(new GeerBluetoothConnect.Connect() {

                public void conning(List<GearEntity> gearEntities) {
                    for (int i = 0; i < gearEntities.size(); i++) {
                        int code = gearEntities.get(i).code;
                        switch (code & 0x00FF) {

                            case 0x05:
                                byte[] meditations = gearEntities.get(i).value;
                                Message meditation = new Message();
                                meditation.obj = meditations;
                                meditation.what = MEDITATION;
                                chartHandler.sendMessage(meditation);
                                break;
                            case 0x04:
                                byte[] attentions = gearEntities.get(i).value;
                                Message attention = new Message();
                                attention.obj = attentions;
                                attention.what = ATTENTION;
                                chartHandler.sendMessage(attention);
                                break;
                            case OTHER_CODE:
                                Message msg = new Message();
                                // Sends the current power array, not the packet's bytes.
                                msg.obj = power;
                                msg.what = POWER;
                                if (power != null) {
                                    chartHandler.sendMessage(msg);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    };

    /**
     * 更新图表
     *
     * @param value
     */
    private static void upDateChart(int value) {
        // selectId picks one of three layouts; values outside 0–4 change nothing.
        if (selectId >= FATIGUE_CHART && selectId <= MEDITATION_CHART) {
            circleChartLayout.setVisibility(View.VISIBLE);
            originalChartLayout.setVisibility(View.GONE);
            radarChartLayout.setVisibility(View.GONE);
            drawBack.setVisibility(View.VISIBLE);
            // Fatigue gets a two-item reminder aligned left, while attention and meditation get a
            // single item centred.
            if (selectId == FATIGUE_CHART) {
                tv_assess.setText("清醒");
                tv_percent.setText("疲劳度：" + value + "%");
                progressBar.setProgress(value);
                progressBar.startAnim();
                remindText.setText("1、获取疲劳度可能会有2~5分钟的初始化时间\r\n2、未佩戴好会导致无法获取数据");
                remindText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                if (selectId == ATTENTION_CHART) {
                    tv_assess.setText("涣散");
                    tv_percent.setText("专注度：" + value + "%");
                    progressBar.setProgress(value);
                } else if (selectId == MEDITATION_CHART) {
                    tv_assess.setText("紧张");
                    tv_percent.setText("放松度：" + value + "%");
                    progressBar.setProgress(value);
                }
                progressBar.startAnim();
                remindText.setText("1、未佩戴好会导致无法获取数据");
                remindText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            }
        } else if (selectId == ORIGINAL_CHART) {
            circleChartLayout.setVisibility(View.GONE);
            originalChartLayout.setVisibility(View.VISIBLE);
            radarChartLayout.setVisibility(View.GONE);
            drawBack.setVisibility(View.GONE);
        } else if (selectId == RADAR_CHART) {
            circleChartLayout.setVisibility(View.GONE);
            originalChartLayout.setVisibility(View.GONE);
            radarChartLayout.setVisibility(View.VISIBLE);
            drawBack.setVisibility(View.VISIBLE);
            // The radar case also resets the bars to zero.
            upRadarChart();
            upBarChart(new int[]{0, 0, 0});
        }
    }


    /**
     * 绘制雷达图
     *
     */
    private static void upRadarChart() {
        // Styles the radar web and axes and fills it from the static power array; mChart must be
        // non-null.
        mChart.setDescription("");

        mChart.setWebLineWidth(1.5f);
        mChart.setWebLineWidthInner(1.5f);
        mChart.setWebColor(Color.parseColor("#FFFFFF"));
        mChart.setWebColorInner(Color.parseColor("#FFFFFF"));
        mChart.setWebAlpha(100);

        // create a dataset and give it a type
        setData(power);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        xAxis.setTextSize(12f);

        YAxis yAxis = mChart.getYAxis();
        yAxis.setLabelCount(6, true);
        yAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

    }


    /**
     * 填充雷达图数据
     *
     * @param bytes
     */
    public static void setData(int[] bytes) {

        // Eight bands, so bytes must hold at least eight values; a null array yields an empty data
        // set.
        int cnt = mParties.length;

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        if (bytes != null) {
            yVals1 = new ArrayList<Entry>();

            for (int i = 0; i < cnt; i++) {
                yVals1.add(new Entry(bytes[i], i));
            }
        }

        List<String> xVals = new ArrayList<String>();

        for (int i = 0; i < cnt; i++) {
            // cnt equals mParties.length, so the modulo leaves i unchanged.
            xVals.add(mParties[i % mParties.length]);
        }

        RadarDataSet set1 = new RadarDataSet(yVals1, "Set 1");
        set1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        set1.setDrawFilled(true);
        set1.setLineWidth(2f);

        List<RadarDataSet> sets = new ArrayList<RadarDataSet>();
        sets.add(set1);

        RadarData data = new RadarData(xVals, sets);

        data.setDrawValues(false);
        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * 更新柱状图
     */
    private static void upBarChart(int[] data) {


        // Sets up a left axis fixed at 0–100 with five labels and no zoom, then fills the three
        // bars.
        barChart.setDescription("");
        barChart.setMaxVisibleValueCount(6);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setScaleEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(12f);
        xAxis.setAxisLineColor(Color.parseColor("#FFFFFF"));
        xAxis.setTextColor(Color.parseColor("#FFFFFF"));
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(5, true);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(10f);
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setTextSize(12f);
        leftAxis.setTextColor(Color.parseColor("#FFFFFF"));
        leftAxis.setAxisLineColor(Color.parseColor("#FFFFFF"));
        leftAxis.setDrawGridLines(false);
        Legend l = barChart.getLegend();
        l.setEnabled(false);
        setBarData(ONE_LEGHT, 100, data);
    }

    /**
     * 填充条形图数据
     *
     * @param count
     * @param range
     */
    private static void setBarData(int count, float range, final int[] mindData) {
        // Labels cycle through barChartLine, so a count of 3 gives one label per bar. mindData
        // needs at least count values, and index i goes to bar i.
        List<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xVals.add(barChartLine[i % barChartLine.length]);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int i = 0; i < count; i++) {

            yVals1.add(new BarEntry(mindData[i], i));
        }

        BarDataSet set1 = new BarDataSet(yVals1, "DataSet");
        set1.setBarSpacePercent(35f);
        set1.setHighlightEnabled(false);
        set1.setDrawValues(false);
        // colors has three entries, one per bar.
        set1.setColors(colors);

        List<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        // No redraw happens here; callers that need one invalidate barChart themselves.
        barChart.setData(data);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void callbackString(double bytes) {
        Message msg = new Message();
        msg.obj = bytes;
        mHandler.sendMessage(msg);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The static fields are shared by every instance, so they are cleared only if they still
        // hold this activity's views; a newer DrawActivity that has already replaced them keeps
        // its own.
        if (mChart == findViewById(R.id.radar_chart)) {
            originalChartLayout = circleChartLayout = radarChartLayout = null;
            drawBack = null;
            remindText = null;
            tv_assess = tv_percent = null;
            progressBar = null;
            noiseText = null;
            mChart = null;
            barChart = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_title:
            case R.id.imageView_right:
                startActivity(new Intent(this, NoiseActivity.class));
                break;
            case R.id.imageView_back:
            case R.id.draw_cancel:
                finish();
                break;
            case R.id.original_back:
                // Fills the bars with three random values below 100.
                int[] fff = new int[]{(int) (Math.random() * 100), (int) (Math.random() * 100), (int) (Math.random() * 100)};
                setBarData(ONE_LEGHT, 100, fff);
                break;
            case R.id.tv_bar:
                tv_bar.setBackgroundResource(R.drawable.blue_left_round_rectanle);
                tv_bar.setTextColor(getResources().getColor(R.color.commom_title_bg_color));
                tv_radar.setBackground(null);
                tv_radar.setTextColor(getResources().getColor(R.color.common_text_color));
                // Turns the switch layout to 90 degrees, after which DisplayNextView shows the bar
                // chart; setting isRadar to 1 resumes bar updates in onEventAsync.
                applyRotation(1, 0, 90);
                isRadar = 1;
                break;
            case R.id.tv_radar:
                tv_bar.setBackground(null);
                tv_bar.setTextColor(getResources().getColor(R.color.common_text_color));
                tv_radar.setBackgroundResource(R.drawable.blue_right_round_rectangle);
                tv_radar.setTextColor(getResources().getColor(R.color.commom_title_bg_color));
                // Mirror of the bar tab: turns to -90 degrees and ends on the radar chart, and
                // setting isRadar to 0 stops bar updates.
                applyRotation(0, 0, -90);
                isRadar = 0;
                break;
            default:
                break;
        }
    }

    private void applyRotation(int position, float start, float end) {
        // 计算中心点
        final float centerX = playSwitchLayout.getWidth() / 2.0f;
        final float centerY = playSwitchLayout.getHeight() / 2.0f;

        // First half of the flip: rotates from start to end around the layout centre over 300 ms,
        // accelerating. The listener carries position so the second half knows which chart to
        // show.
        final Rotate3d rotation = new Rotate3d(start, end, centerX, centerY, 310.0f, true);
        rotation.setDuration(300);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));

        playSwitchLayout.startAnimation(rotation);
    }

    /**
     * Starts the second half once the first rotation ends, posting it so the swap runs after the
     * animation callback returns.
     */
    private final class DisplayNextView implements Animation.AnimationListener {

        private final int tag;

        private DisplayNextView(int position) {
            this.tag = position;
        }

        public void onAnimationStart(Animation animation) {

        }

        public void onAnimationEnd(Animation animation) {
            playSwitchLayout.post(new SwapViews(tag));
        }

        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * 反转试图
     */
    private final class SwapViews implements Runnable {
        private final int tag;

        public SwapViews(int position) {
            tag = position;
        }

        public void run() {
            // Tag 0 shows the radar starting from 90 degrees, and tag 1 shows the bars starting
            // from -90. Either way the turn continues in the direction of the first half.
            if (tag == 0) {
                showView(tag, mChart, barChart, 90, 0);
            } else if (tag == 1) {
                showView(tag, barChart, mChart, -90, 0);
            }
        }
    }

    /**
     * 显示哪个试图
     *
     * @param tag
     * @param show
     * @param hiddent
     * @param start_jd
     * @param end_jd
     */
    private void showView(int tag, View show, View hiddent, int start_jd, int end_jd) {
        // 计算中心点
        float centerX = show.getWidth() / 2.0f;
        float centerY = show.getHeight() / 2.0f;
        // A hidden view has no laid-out size, so it is measured with unspecified specs to find a
        // centre.
        if (centerX == 0 || centerY == 0) {
            show.measure(0, 0);
            centerX = show.getMeasuredWidth() / 2.0f;
            centerY = show.getMeasuredHeight() / 2.0f;
        }

        // Visibility is swapped first; then the switch layout rotates back to 0 over 500 ms,
        // decelerating.
        hiddent.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);

        final Rotate3d rotation = new Rotate3d(start_jd, end_jd, centerX, centerY, 310.0f, false);
        rotation.setDuration(500);
        rotation.setInterpolator(new DecelerateInterpolator());
        playSwitchLayout.startAnimation(rotation);
    }


    private String[] upText = new String[]{"清醒", "涣散", "紧张"};

    private String[] downText = new String[]{"精力", "专注度", "放松度"};

    /**
     * 将数组最后两项（低γ、高γ）移到最前面，其余各项后移两位
     *
     * @param pow 待转化的数据
     */
    private static void translatePower(int[] pow) {
        // Example: [a0, a1, a2, a3, a4, a5, a6, a7] becomes [a6, a7, a0, a1, a2, a3, a4, a5]. The
        // loop runs from the end so no value is overwritten before it moves, and the array needs
        // at least two entries.
        int temp_a = pow[pow.length - 2],
                temp_b = pow[pow.length - 1];
        for (int pIndex = pow.length - 1; pIndex > 1; pIndex--) {
            pow[pIndex] = pow[pIndex - 2];
        }
        pow[0] = temp_a;
        pow[1] = temp_b;
    }
}
