/*
 * Shows a live signal received over Bluetooth, either as a line of raw samples or as spectrum
 * bars. Packets arrive through EventBus on a background thread in onEventAsync. It writes noise
 * readings into the title text and decodes 16-bit raw samples into listNormal, newest first. It
 * then passes either a doubled copy to drawLineView or a transformed copy to barTable through
 * runOnUiThread. isShowingNormal, flipped by the two tabs, chooses both the chart and how far
 * listNormal is trimmed. The plus and minus buttons step the chart scales by 128 within fixed
 * limits.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.welnelix.careu.Bluetooth.GearPacket;
import com.welnelix.careu.R;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.entity.Complex;
import com.welnelix.careu.utils.BluetoothUtil;
import com.welnelix.careu.utils.FFT;
import com.welnelix.careu.utils.LanguageUtil;
import com.welnelix.careu.view.BarTable;
import com.welnelix.careu.view.DrawLineView;
import com.welnelix.careu.view.NotConnectView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Also the click listener for all nine bound buttons, which onClick routes by view id.
 */
public class NativeMindWaveActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NativeMindWaveActivity";
    @Bind(R.id.textView_normal)
    TextView textView_normal;
    @Bind(R.id.textView_fft)
    TextView textView_fft;
    @Bind(R.id.imageView_back)
    ImageView imageView_back;
    @Bind(R.id.imageView_title)
    ImageView imageView_title;
    @Bind(R.id.textView_title)
    TextView textView_title;
    @Bind(R.id.barTable)
    BarTable barTable;
    @Bind(R.id.drawLineView)
    DrawLineView drawLineView;
    @Bind(R.id.linearLayout_left)
    LinearLayout linearLayout_left;
    @Bind(R.id.noConnectView)
    NotConnectView noConnectView;
    @Bind(R.id.imageView_right)
    ImageView imageView_right;
    @Bind(R.id.tv_noise_title)
    TextView tv_noise_title;

    /**
     * X-axis labels "0" to "255", filled once in initData.
     */
    private List<String> listX;
    /**
     * Raw samples with the newest at the head. They are trimmed and read on the event thread while
     * holding the activity's lock.
     */
    private LinkedList<Integer> listNormal;
    private LinkedList<Integer> listFFT;
    /**
     * True while the line chart is shown. It also sets the trim limit for listNormal and decides
     * which chart onEventAsync feeds.
     */
    private boolean isShowingNormal = true;
    public static final int OXFF = 0xff;
    public static final byte OX02 = 0x02;
    /**
     * Packet item code for values made of byte pairs that form raw samples. Code 0x02 (OX02)
     * instead marks a one-byte noise value.
     */
    public static final byte RAW_DATA_CODE = (byte) 0x80;
    public static final int ONE_PACKET_DATA_LENGHT = 256;
    private static final int PACKET_DATA_LENGTH = 8;
    /**
     * Number of samples kept in spectrum mode, and the length of the label and zero lists.
     */
    public static final int MAX_SIZE = 256;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved language before the layout is inflated, so its strings load in that
        // language.
        LanguageUtil.switchLanguage(getApplicationContext(), AppConfig.getInstance().getLanguage());
        setContentView(R.layout.native_mind_wave_layout);
        initView();
        initData();
    }

    private void initView() {
        initTitleBar();
        // Hides the bar chart 50 ms after creation so the screen opens on the line chart, matching
        // the initial isShowingNormal.
        drawLineView.postDelayed(new Runnable() {
            @Override
            public void run() {
                barTable.setVisibility(View.GONE);
            }
        }, 50);

    }


    private void initTitleBar() {

        imageView_title.setImageResource(R.drawable.native_mind_scence);
        // Starts the animation in a posted runnable, once the view is attached. The cast needs
        // native_mind_scence to be an AnimationDrawable, otherwise it throws ClassCastException.
        imageView_title.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable drawable = (AnimationDrawable) imageView_title.getDrawable();
                drawable.start();
            }
        });

    }

    private void initData() {
        listX = new ArrayList<>();
        listNormal = new LinkedList<>();
        listFFT = new LinkedList<>();
        // Prefilling 256 zeros gives getDouble the two or more elements it needs and lets the line
        // draw before any sample arrives.
        for (int i = 0; i < MAX_SIZE; i++) {
            listX.add(String.valueOf(i));
            listNormal.add(0);
        }
        // Paired with the unregister in onDestroy; without that, the bus would keep delivering
        // packets to a finished activity.
        EventBus.getDefault().register(this);
        // Without a connection, the not-connected animation runs and the noise title and
        // NoiseActivity button keep their layout visibility.
        if (!BluetoothUtil.isConnectSuccess) {
            noConnectView.startAnimation();

        } else {
            noConnectView.setVisibility(View.GONE);
            tv_noise_title.setVisibility(View.VISIBLE);
            imageView_right.setVisibility(View.VISIBLE);
        }

    }

    @OnClick({R.id.textView_normal, R.id.textView_fft, R.id.imageView_back, R.id.textView_title, R.id.imageView_right, R.id.imageView_leftMinus, R.id.imageView_leftAdd, R.id.imageView_rightAdd, R.id.imageView_rightMinus})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                finish();
                break;
            case R.id.textView_normal:
                showNormal();
                break;
            case R.id.textView_fft:
                showFFT();
                break;
            // Has no break, so tapping the title text falls through and also opens NoiseActivity.
            case R.id.textView_title:

            case R.id.imageView_right:
                Intent intent = new Intent(this, NoiseActivity.class);
                startActivity(intent);
                break;

            case R.id.imageView_leftMinus:
                leftMinus();
                break;

            case R.id.imageView_leftAdd:
                leftAdd();
                break;

            case R.id.imageView_rightMinus:
                rightMinus();
                break;
            case R.id.imageView_rightAdd:
                rightAdd();
                break;


        }
    }

    private void showNormal() {
        // A tap on the tab that is already active changes nothing.
        if (!isShowingNormal) {
            isShowingNormal = true;
            linearLayout_left.setVisibility(View.VISIBLE);
            setTabState(isShowingNormal);
        }
    }

    private void showFFT() {
        if (isShowingNormal) {
            isShowingNormal = false;
            // Hides the left buttons, which only change the line chart's Y range.
            linearLayout_left.setVisibility(View.GONE);
            setTabState(isShowingNormal);
        }
    }

    /**
     * EventBus calls onEventAsync on a background thread. synchronized stops two packets from
     * interleaving their edits to listNormal.
     */
    public synchronized void onEventAsync(GearPacket packet) {
        for (int i = 0; i < packet.list.size(); i++) {
            if (packet.list.get(i).code == OX02) {
                // Masked to unsigned, so byte 0xC8 reads as 200 rather than -56. A value of 5 or
                // less shows green, anything higher shows red.
                final int noise = (packet.list.get(i).value[0]) & 0xff;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (noise <= 5) {
                            textView_title.setTextColor(0xFF0AFF04);
                        } else {
                            textView_title.setTextColor(0xFFFF1D1D);
                        }
                        textView_title.setText(String.valueOf(noise));
                    }
                });
                listFFT.clear();
                continue;
            } else {
                // Each raw item is read as consecutive byte pairs, high byte first, so its value
                // is expected to hold whole pairs.
                for (int j = 0; j < packet.list.get(i).value.length; j += 2) {
                    if (RAW_DATA_CODE == packet.list.get(i).code) {
                        // Trims the tail before each insert. In spectrum mode the list stays at
                        // 256 samples. In line mode it stays at half the X range, because
                        // getDouble later doubles the count. Example: a max X of 1024 keeps 512
                        // samples, drawn as 1024 points.
                        if (!isShowingNormal && listNormal.size() >= MAX_SIZE) {
                        while (listNormal.size() >= MAX_SIZE){
                            listNormal.removeLast();
                        }
                        } else if (isShowingNormal && listNormal.size() >= (drawLineView.getMaxXValue() / 2)) {
                                while (listNormal.size() >= (drawLineView.getMaxXValue() / 2)) {
                                    listNormal.removeLast();
                                }
                        }

                        // bytes2Integer returns 0 to 65535. For example, bytes 0xFF,0x38 give
                        // 65336, which the next step turns into -200.
                        int a = bytes2Integer(packet.list.get(i).value[j], packet.list.get(i).value[j + 1]);
                        // two's complement: 16-bit raw sample to signed value
                        if (a >= 0x8000) {
                            a -= 65536;
                        }
                        listNormal.addFirst(a);
                    }
                }
            }

        }
        // Builds a fresh copy so the UI runnable never reads listNormal while this thread keeps
        // changing it.
        final LinkedList<Integer> list = new LinkedList<>();
        if (isShowingNormal) {
            list.addAll(getDouble(listNormal));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    drawLineView.setData(list);
                }
            });

        } else {
            list.addAll(listNormal);
            // Bars appear only once 256 samples are buffered; until then this branch draws
            // nothing.
            if (list.size() >= 256) {
                // The 256 samples become 512 interpolated points. Each transformed value's abs(),
                // truncated to int, becomes one bar height.
                Complex[] complexes = interpolation(list);
                final List<Integer> tempEnger = new ArrayList<>();
                for (int i = 0; i < complexes.length; i++) {
                    int temp = (int) complexes[i].abs();
                    tempEnger.add(temp);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        barTable.setListData(tempEnger);
                    }
                });
            }

        }
    }

    /**
     * switch normal and fft
     */
    private void setTabState(boolean isShowingNormal) {
        // Gives the active tab a rounded blue background with black text and the other tab the
        // line colour on black, then shows only the matching chart.
        if (isShowingNormal) {
            textView_fft.setTextColor(getResources().getColor(R.color.commom_line_color));
            textView_fft.setBackgroundColor(getResources().getColor(R.color.black));
            textView_normal.setTextColor(getResources().getColor(R.color.black));
            textView_normal.setBackgroundResource(R.drawable.blue_left_round_rectanle);
            drawLineView.setVisibility(View.VISIBLE);
            barTable.setVisibility(View.GONE);
        } else {
            textView_fft.setTextColor(getResources().getColor(R.color.black));
            textView_fft.setBackgroundResource(R.drawable.blue_right_round_rectangle);
            textView_normal.setTextColor(getResources().getColor(R.color.commom_line_color));
            textView_normal.setBackgroundColor(getResources().getColor(R.color.black));
            drawLineView.setVisibility(View.GONE);
            barTable.setVisibility(View.VISIBLE);
            barTable.invalidate();
        }
    }

    private void initBarChart() {
        barTable.post(new Runnable() {
            @Override
            public void run() {
                barTable.setVisibility(View.GONE);
            }
        });
    }

    private static int byte2Int(byte bt) {
        return bt & 0xff;
    }

    /**
     * Returns 256 random floats in [0, 100) that do not depend on received data.
     */
    public Float[] getFloatData() {
        Float[] a = new Float[ONE_PACKET_DATA_LENGHT];
        for (int i = 0; i < ONE_PACKET_DATA_LENGHT; i++) {
            a[i] = (float) Math.random() * 100.0F;
        }
        return a;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Reapplies the saved language setting as the screen closes.
        LanguageUtil.switchLanguage(getApplicationContext(), AppConfig.getInstance().getLanguage());

    }

    /**
     * Joins two bytes, high byte first, into an unsigned 16-bit value. For example, (0x12, 0x34)
     * gives 0x1234, which is 4660.
     */
    public static int bytes2Integer(byte bt1, byte bt2) {
        int a1 = byte2Int(bt1);
        a1 = a1 << 8;
        int a2 = byte2Int(bt2);
        return (a1 + a2);

    }


    /**
     * Doubles the sample count by inserting the integer mean of each neighbouring pair, then ends
     * with the last value and (second-last + 2 × last) / 3. It needs at least two elements.
     * Example: [0, 4, 8] gives [0, 2, 4, 6, 8, 6].
     */
    private static List<Integer> getDouble(List<Integer> list) {
        List<Integer> listgResult = new ArrayList<>();
        for (int i = 0; i < list.size() - 1; i++) {
            int temp1 = list.get(i);
            listgResult.add(temp1);
            int temp2 = (list.get(i + 1) + temp1) / 2;
            listgResult.add(temp2);
        }
        int temp1 = list.get(list.size() - 1);
        listgResult.add(temp1);
        int temp2 = list.get(list.size() - 2) + temp1 * 2;
        listgResult.add(temp2 / 3);
        return listgResult;
    }

    /**
     * Passes the doubled samples to FFT.ifft as real parts with zero imaginary parts, and returns
     * the array it gets back.
     */
    private Complex[] interpolation(List<Integer> list) {
        List<Integer> listTemp = getDouble(list);
        Complex[] result = new Complex[listTemp.size()];
        for (int i = 0; i < listTemp.size(); i++) {
            Complex temp = new Complex(listTemp.get(i), 0.0);
            result[i] = temp;
        }
        result = FFT.ifft(result);
        return result;
    }

    private void leftAdd(){
        // Steps the Y range by 128. Starting from a multiple of 128, it stays between 128 and
        // 4096.
        if (drawLineView.getMaxYValue()<4096){
            drawLineView.setMaxYValue(drawLineView.getMaxYValue()+128);
        }

    }
    private void leftMinus(){
        if (drawLineView.getMaxYValue()>128){
            drawLineView.setMaxYValue(drawLineView.getMaxYValue()-128);
        }
    }
    private void rightAdd(){
        // Acts on whichever chart is visible: the line chart's X range (128 to 2048) or the bar
        // chart's max height (128 to 2560), in steps of 128. A wider X range also lets
        // onEventAsync keep more samples.
        if (isShowingNormal) {
            if (drawLineView.getMaxXValue() < 2048) {
                drawLineView.setMaxXValue(drawLineView.getMaxXValue() + 128);
            }
        }else {
            if (barTable.getMaxHeight()<2560){
                barTable.setMaxHeight(barTable.getMaxHeight()+128);
            }
        }

    }
    private void rightMinus(){
        if (isShowingNormal) {
            // Lowering X below twice the buffered count makes the next raw packet trim listNormal
            // to half the new range.
            if (drawLineView.getMaxXValue() > 128) {
                drawLineView.setMaxXValue(drawLineView.getMaxXValue() - 128);
            }
        }else {
            if (barTable.getMaxHeight()> 128){
                barTable.setMaxHeight(barTable.getMaxHeight()-128);
            }

        }

    }


}
