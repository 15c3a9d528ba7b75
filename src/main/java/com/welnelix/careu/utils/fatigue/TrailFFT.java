/*
 * Holds tuning constants for a windowed spectral analysis and one routine that turns a block of
 * real samples into a magnitude array. test_stft_correctness copies the first NUM_SAMPLES samples
 * into the shared in1 buffer as complex values with zero imaginary part, passes that buffer to
 * FFT.ifft, and writes the modulus of each output into power1. Because in1, out1 and power1 are
 * static, every call overwrites the previous result and returns the same power1 array.
 */
package com.welnelix.careu.utils.fatigue;

import com.welnelix.careu.entity.Complex;
import com.welnelix.careu.utils.FFT;

public class TrailFFT
{
    //=================================================
    //压力检测相关参数
    //================================================
    //定量数据宏定义
    public static final int MAX_SIZE = 256;

    //包头信息
    public static final byte RAW_DATA_CODE = (byte) 0x80; //原始数据
    public static final byte POOL_SIGNAL = (byte) 0x02;       //波形数据

    public static double H_PI = 3.1415926535897932384626433832;
    //时频窗长度
    public static int SAMPLE_RATE = 512;          //采样率
    public static int NUM_SAMPLES = SAMPLE_RATE;  // 时频窗长度

    public static double ALPHA = 0.54;      // Hamming Window generation
    public static double BETA = 0.46;

    public static int SAM_LEN = 600;  //时频窗滑动次数

    public static int BASELINE_LEN = 61;    //基线长度
    public static int ARTIFACT_LEN = 10;    //忽略数据的长度
    public static int TRIAL_LEN = 30;       //算法判决的数据长度

    /**
     * Baseline length 61 gives 61*2-1 = 121 FFT samples, and trial length 30 gives 30*2 = 60.
     */
    public static int NUM_SAM_BASELINE = BASELINE_LEN * 2 - 1; //基线FFT采样长度
    public static int NUM_SAM_TRIAL = TRIAL_LEN * 2;           //判决FFT采样长度

    //压力阈值
    public static double FISHER_THRESHOLD = 6;
    public static double T_DISTRIBUTION = 6;

    //测试
    static double frequency = 5;
    static Complex[] in1 = new Complex[NUM_SAMPLES];
    static Complex[] out1 = new Complex[NUM_SAMPLES];
    static double[] power1 = new double[NUM_SAMPLES];

    public static double[] test_stft_correctness(double[] samples)
    {
        // samples must hold at least NUM_SAMPLES (512) values, otherwise indexing throws; any
        // values beyond that are ignored.
        for (int i = 0; i < NUM_SAMPLES; i++) {
            Complex complex = new Complex(samples[i], 0);
            in1[i] = complex;
        }
        out1 = FFT.ifft(in1);

        for (int i = 0; i < NUM_SAMPLES; i++) {
            // Modulus of each complex output, sqrt(re² + im²); for example, 3 + 4i gives 5.
            power1[i] = Math.sqrt((out1[i].re() * out1[i].re() + out1[i].im() * out1[i].im()));
        }
        return power1;
    }
}
