/*
 * Shows live headset data that arrives as GearEntity events on the EventBus: raw samples feed a
 * scrolling mixed graph, and band power packets feed an octagon radar view. Events are dispatched
 * by their code byte. The radar path computes waveData, and the raw path also hands waveData to
 * the mixed graph, so the graph shows the latest band values, which are all zeros until the first
 * band packet arrives. Registration happens in initData and ends in onDestroy. Tapping the graph
 * opens NativeMindWaveActivity, and the back icon closes the screen.
 */
package com.welnelix.careu.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.welnelix.careu.Bluetooth.GearEntity;
import com.welnelix.careu.R;
import com.welnelix.careu.utils.MathUtils;
import com.welnelix.careu.view.MixGraph;
import com.welnelix.careu.view.OctagonView;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class BrainWaveStateActivity extends StandardActivity implements View.OnClickListener {

    private static final String TAG = BrainWaveStateActivity.class.getSimpleName();

    @Bind(R.id.octagonView)
    OctagonView octagonView;
    @Bind(R.id.mixGraph)
    MixGraph mixGraph;
    @Bind(R.id.imageView_back)
    ImageView imageView_back;
    @Bind(R.id.iv_title)
    ImageView iv_title;

    //其他数据（频段能量）的标志
    private static final byte OTHER_CODE = -125;

    //一组数据的长度
    private static final int ONE_LEGHT = 3;
    public static final byte RAW_DATA_CODE = -128;
    /**
     * Raw samples with the newest first, capped at 256 entries.
     */
    private LinkedList<Integer> lineData;
    /**
     * Eight band powers decoded from the latest band packet, overwritten on each packet.
     */
    private int[] power;
    private float[] waveData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brain_wave_state_layout);
        initView();
        initData();

    }

    private void initView() {
        mixGraph.setOnClickListener(this);
        imageView_back.setOnClickListener(this);

        ((AnimationDrawable) iv_title.getDrawable()).start();
    }

    private void initData() {
        // Registered here and unregistered in onDestroy; without that unregister the bus would
        // keep a reference to the finished activity.
        EventBus.getDefault().register(this);

        lineData = new LinkedList<Integer>();
        power = new int[8];
        waveData = new float[8];
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mixGraph:
                Log.e(TAG, "onClick");
                Intent intent = new Intent(this, NativeMindWaveActivity.class);
                startActivity(intent);
                break;

            case R.id.imageView_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Runs on the main thread, so views can be updated directly. Codes other than the two
     * constants are dropped.
     */
    public void onEventMainThread(GearEntity entity) {
        switch (entity.code) {
            case RAW_DATA_CODE:
                setMixData(entity);
                break;
            case OTHER_CODE:
                setRaderData(entity);
                break;
            default:
                break;
        }
    }

    /**
     * Scratch values for setRaderData; they are kept as fields but only matter within a single
     * decoding pass.
     */
    int first = 0;
    int middle = 0;
    int last = 0;

    /**
     * Each pair of bytes is one sample, so value must have an even length. Values of 32768 or more
     * are shifted into the negative range, for example 40000 becomes -25536. Trimming happens
     * before each insert, so the list never grows past 256.
     */
    private void setMixData(GearEntity entity) {
        for (int j = 0; j < entity.value.length; j += 2) {
            while (lineData.size() >= 256) {
                lineData.removeLast();
            }
            //两个字节组成一个有符号16位数
            int data = MathUtils.bytes2Integer(entity.value[j], entity.value[j + 1]);
            if (data >= 32768) {
                data = data - 65536;
            }
            lineData.addFirst(data);
        }
        List<Integer> listTemp = MathUtils.getDouble(lineData);
        mixGraph.setData(waveData, listTemp);
    }

    /**
     * Needs at least 24 bytes, read as eight big-endian 3-byte values; for example the bytes 0x01
     * 0x02 0x03 give 65536 + 512 + 3 = 66051.
     */
    private void setRaderData(GearEntity entity) {
        //将3个字节转换为1个int数
        for (int i = 0; i < power.length; i++) {
            first = entity.value[i * ONE_LEGHT] & 0xff;
            middle = entity.value[i * ONE_LEGHT + 1] & 0xff;
            last = entity.value[i * ONE_LEGHT + 2] & 0xff;
            power[i] = (first << 16) + (middle << 8) + last;
        }
        //调整power数据的顺序
        reArrangePower(power);

        //得到lg10 变换基数为10
        MathUtils.getLg10Value(power, waveData);
        //作为参数传入雷达图
        octagonView.startAnimation(waveData);
    }

    /**
     * 反转数组中除第一个元素外的部分
     *
     * @param data 需要反转的数据
     */
    private void reArrangePower(int[] data) {
        // For a length of 8 this swaps 1 with 7, 2 with 6, 3 with 5 and 4 with itself, which gives
        // the order 0,7,6,5,4,3,2,1.
        for (int i = 1; i <= data.length / 2; i++) {
            int temp = data[data.length - i];
            data[data.length - i] = data[i];
            data[i] = temp;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
