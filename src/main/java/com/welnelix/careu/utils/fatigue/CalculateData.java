package com.welnelix.careu.utils.fatigue;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 计算脑力疲劳
 * 
 */
public class CalculateData {
	/** log标签 */
	private static final String TAG = CalculateData.class.getSimpleName();

    public static double H_PI = Math.PI;
    /**
     * SAMPLE_RATE is in samples per second. Windows are one second long (NUM_SAMPLES) and advance
     * by half a second (256 samples).
     */
    public static int SAMPLE_RATE = 512;
    public static int NUM_SAMPLES = SAMPLE_RATE;
    /**
     * Hamming window coefficients: w[n] = 0.54 - 0.46·cos(2πn/(N-1)).
     */
    public static double ALPHA = 0.54;
    public static double BETA = 0.46;
    public static int SAM_LEN = 300; //seconds
    public static int BASELINE_LEN = 61; //seconds
    public static int ARTIFACT_LEN = 10; // seconds
    public static int TRIAL_LEN = 30; //seconds
    /**
     * 61 s of one-second windows at half-second steps gives 2·61-1 = 121 windows. A 30 s trial
     * holds 60 windows.
     */
    public static int NUM_SAM_BASELINE = 2 * BASELINE_LEN - 1;
    public static int NUM_SAM_TRIAL = 2 * TRIAL_LEN;
    public static double FISHER_THRESHOLD = 6.0;
    public static double T_DISTRIBUTION = 6.0;

    static double fft_power[];
    static int art_count;
    static int sec_count;
    static int trial_index;
    static double baseline_avg, baseline_stddev;
    static String baseline_file_path;
    volatile static double fatigue_degree;
    volatile static int psycho_start;
    static int baseline_ready;
    volatile static int sample_count;

    static double[] baseline_eeg = new double[BASELINE_LEN * SAMPLE_RATE];

    static double[] eeg_segment = new double[ARTIFACT_LEN * SAMPLE_RATE];

    static double[] alpha_baseline = new double[NUM_SAM_BASELINE];
    static double[] beta_baseline = new double[NUM_SAM_BASELINE];
    static double[] theta_baseline = new double[NUM_SAM_BASELINE];
    static double[] power_baseline = new double[NUM_SAM_BASELINE];


    static double[] alpha_trial = new double[NUM_SAM_TRIAL];
    static double[] beta_trial = new double[NUM_SAM_TRIAL];
    static double[] theta_trial = new double[NUM_SAM_TRIAL];
    static double[] power_trial = new double[NUM_SAM_TRIAL];
    static double[] metric_trial = new double[NUM_SAM_TRIAL];
    static double[] raw_metric_trial = new double[NUM_SAM_TRIAL];

    static double[] metric_baseline = new double[NUM_SAM_BASELINE];

    static double mean_metric_trial, vari_metric_trial, mean_metric_baseline, vari_metric_baseline;

    /**
     * Ring buffer of 300 s (153600 samples) that PutData.parserRaw fills at sample_count modulo
     * its length.
     */
    static double[] eegdata = new double[SAMPLE_RATE * SAM_LEN];

    File baseline_file;

    static double[] fftraw = new double[NUM_SAMPLES];

    static double result;

	/**
	 * Must run before start_analyse. A fatigue_degree of -1 means no result yet, and
	 * getFatigueDegree reads it as 0.
	 */
	public static void prepare_analyse() {

        fatigue_degree = -1.0;
        sample_count = 0;
        sec_count = 0;
        psycho_start = 0;
        baseline_ready = 0;
    }

    /**
     * Blocks the calling thread. It first collects the baseline (about 63 s of incoming data),
     * then scores every half second until psycho_start becomes 0. The toggle means a call made
     * while psycho_start is already 1 exits at once.
     */
    public static void start_analyse() {

        int temp;

        prepare_baseline(true);

        psycho_start = (psycho_start + 1) % 2; //Toggle this variable
        while (psycho_start != 0) {//Main loop

            while (psycho_start == 0 && baseline_ready != 0) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            sec_count = 0;
            trial_index = 0;
            art_count = 0;

            temp = sample_count;

            // Runs only while fewer than one second of samples exist, so the first window always
            // has a full second behind the cursor.
            while (temp <= SAMPLE_RATE && psycho_start != 0)
            {
                for (temp++; temp > sample_count;) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            while (psycho_start != 0) {
                if (psycho_start == 0) {
                    sample_count = 0;

                    break;
                }

                // Every 256 samples the second ending at temp is analysed. It goes into the
                // circular trial slot after the sec_count windows already held.
                if (temp % (SAMPLE_RATE / 2) == 0) {

                    trial_fft(temp, (trial_index + sec_count) % NUM_SAM_TRIAL);

                    ++sec_count;
                    ++art_count;

                    // Every 20 windows (10 s) the last 10 s are checked. If they are noisy, those
                    // 20 windows are discarded by moving sec_count back.
                    if (art_count == 2 * ARTIFACT_LEN) {
                        art_count = 0;
                        if (detect_noise(temp - SAMPLE_RATE / 2)) {
                            sec_count -= 2 * ARTIFACT_LEN;
                        }
                    }
                    // With 60 windows present a score is made, then the two oldest windows (one
                    // second) are dropped so the trial slides forward.
                    if (sec_count == NUM_SAM_TRIAL) {

                        detect_fatigue(trial_index);

                        sec_count = sec_count - 2;
                        trial_index += 2;
                        trial_index %= NUM_SAM_TRIAL;
                    }
                }
                temp++;
                // Polls once a second, so windows are processed in bursts while catching up with
                // the incoming data.
                while (temp > sample_count && psycho_start != 0)
                {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    static double median(double a, double b, double c) {
        if (a > b)
            if (b > c)
                return b;
            else if (a > c)
                return c;
            else
                return a;
        else if (a > c)
            return a;
        else if (b > c)
            return c;
        else
            return b;
    }

    /**
     * index is the oldest slot, so the metrics run oldest to newest. The (alpha+theta)/beta ratio
     * gets a 3-point median with the ends copied. A Welch t against the baseline is then scaled: t
     * = 3 gives 50, t ≥ 6 gives 100 after clamping, and a negative t gives 0.
     */
    static void detect_fatigue(int index) {
        int index_i;

        vari_metric_trial = 0.0;
        mean_metric_trial = 0.0;

        for (int ii = 0; ii < NUM_SAM_TRIAL; ii++) {
            index_i = (index + ii) % NUM_SAM_TRIAL;
            raw_metric_trial[ii] = (alpha_trial[index_i] + theta_trial[index_i]) / beta_trial[index_i];
        }


        metric_trial[0] = raw_metric_trial[0];
        for (int ii = 1; ii < NUM_SAM_TRIAL - 1; ii++) {
            metric_trial[ii] = median(raw_metric_trial[ii - 1], raw_metric_trial[ii], raw_metric_trial[ii + 1]);
        }
        metric_trial[NUM_SAM_TRIAL - 1] = raw_metric_trial[NUM_SAM_TRIAL - 1];

        for (int ii = 0; ii < NUM_SAM_TRIAL; ii++) {
            mean_metric_trial += metric_trial[ii];
        }
        mean_metric_trial /= NUM_SAM_TRIAL;

        for (int ii = 0; ii < NUM_SAM_TRIAL; ii++) {
            vari_metric_trial += (metric_trial[ii] - mean_metric_trial) * (metric_trial[ii] - mean_metric_trial);
        }
        // Sample variance, divided by n-1.
        vari_metric_trial /= NUM_SAM_TRIAL - 1;

        double t = (mean_metric_trial - mean_metric_baseline) / Math.sqrt(vari_metric_trial / NUM_SAM_TRIAL + vari_metric_baseline / NUM_SAM_BASELINE);

        fatigue_degree = t < 0 ? 0 : t * 100;

        fatigue_degree /= T_DISTRIBUTION;

    }

    /**
     * Compares the variance of the 10 s (5120 samples) before count with the baseline.
     * baseline_stddev holds a variance, so this is a variance ratio. Only a ratio above 6 in the
     * louder direction returns true.
     */
    public static boolean detect_noise(int count) {
        Log.e(TAG, "detect_noise");
        int src;
        double avg_v = 0.0, var_v = 0.0;

        for (int ii = 0; ii < ARTIFACT_LEN * SAMPLE_RATE; ii++) {
            // count must be at least 5120, because Java % keeps the sign and a smaller count gives
            // a negative index.
            src = (count + ii - ARTIFACT_LEN * SAMPLE_RATE) % (SAMPLE_RATE * SAM_LEN);
            eeg_segment[ii] = eegdata[src];
        }

        for (int ii = 0; ii < ARTIFACT_LEN * SAMPLE_RATE; ii++) {
            avg_v += eeg_segment[ii];
        }

        avg_v /= ARTIFACT_LEN * SAMPLE_RATE;

        for (int ii = 0; ii < ARTIFACT_LEN * SAMPLE_RATE; ii++) {
            var_v += (eeg_segment[ii] - avg_v) * (eeg_segment[ii] - avg_v);
        }

        var_v /= ARTIFACT_LEN * SAMPLE_RATE - 1;

        if (var_v > baseline_stddev) {
        	Log.e(TAG, baseline_stddev + "---------------->" + var_v);
            if (var_v / baseline_stddev > FISHER_THRESHOLD)
                return true;
        } else {
            if (baseline_stddev / var_v > FISHER_THRESHOLD) {
            }
        }

        return false;
    }

    /**
     * cursor is one past the window's last sample and index is the trial slot. The scaling, window
     * and index ranges must match baseline_fft or trial and baseline metrics stop being
     * comparable.
     */
    public static void trial_fft(int cursor, int index) {
        int src;
        double power_metric, alpha, beta, theta;

        for (int ii = 0; ii < NUM_SAMPLES; ii++) {
            src = (cursor + ii - NUM_SAMPLES) % (SAMPLE_RATE * SAM_LEN);

            fftraw[ii] = eegdata[src] * 45.0 / 1024;
            fftraw[ii] = fftraw[ii] / 2;
            fftraw[ii] *= ALPHA - BETA * Math.cos(2 * H_PI * ii / (NUM_SAMPLES - 1));
        }

        fft_power = TrailFFT.test_stft_correctness(fftraw);

        power_metric = 0.0;
        alpha = 0.0;
        beta = 0.0;
        theta = 0.0;

        // These are sums of log10 power over indices 1–48, 8–12, 16–26 and 4–8, so index 8 counts
        // toward both alpha and theta. A zero power gives -Infinity.
        for (int ii = 1; ii < 49; ii++) {
            power_metric += Math.log10(fft_power[ii]);
        }

        for (int ii = 8; ii < 13; ii++) {
            alpha += Math.log10(fft_power[ii]);
        }

        for (int ii = 16; ii < 27; ii++) {
            beta += Math.log10(fft_power[ii]);
        }

        for (int ii = 4; ii < 9; ii++) {
            theta += Math.log10(fft_power[ii]);
        }

        alpha_trial[index] = alpha;
        beta_trial[index] = beta;
        theta_trial[index] = theta;
        power_trial[index] = power_metric;


    }

    /**
     * The baseline is taken only once per prepare_analyse, and later calls reuse it. The
     * reset_baseline argument is not read.
     */
    public static void prepare_baseline(boolean reset_baseline) {
        if (baseline_ready == 0) {
            acquire_baseline();

            process_baseline();
        }

    }

    /**
     * Skips 2 s (1024 samples), then waits for 61 s (31232 samples). The copy starts at the count
     * saved before waiting, so one-second polling overshoot does not shift it.
     */
    private static void acquire_baseline() {
        long temp;

        for (temp = sample_count; sample_count < SAMPLE_RATE * 2 + temp; )//Skip the first two seconds
        {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        for (temp = sample_count; sample_count < SAMPLE_RATE * BASELINE_LEN + temp; )//Acquire BASELINE_LEN seconds
        {
            try {
                Thread.sleep(1000);//Wait for the data from the interface
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // copy the samples into the baseline buffer
        long basetemp;
        for (int ii = 0; ii < SAMPLE_RATE * BASELINE_LEN; ii++) {
            basetemp = (int) ((ii + temp) % (SAMPLE_RATE * SAM_LEN));
            baseline_eeg[ii] = eegdata[(int) basetemp];
        }

        //write the file
        File f = new File(baseline_file_path);
        OutputStream os;
        try {
            os = new FileOutputStream(f);
            ObjectOutputStream oos = new ObjectOutputStream(os);

            for (int ii = 0; ii < SAMPLE_RATE * BASELINE_LEN; ii++) {
                oos.writeDouble(baseline_eeg[ii]);
            }
            oos.flush();
            oos.close();
            os.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    static void process_baseline() {

        double tot;

        tot = 0.0;

        for (int ii = 0; ii < SAMPLE_RATE * BASELINE_LEN; ii++) {
            tot += baseline_eeg[ii];
        }

        baseline_avg = tot / (SAMPLE_RATE * BASELINE_LEN);

        tot = 0.0;

        for (int ii = 0; ii < SAMPLE_RATE * BASELINE_LEN; ii++) {
            tot += (baseline_eeg[ii] - baseline_avg) * (baseline_eeg[ii] - baseline_avg);
        }

        baseline_stddev = tot / (SAMPLE_RATE * BASELINE_LEN - 1);

        // Windows end at 512, 768 … 31232: (31232-512)/256+1 = 121, exactly filling the baseline
        // arrays.
        for (int ii = NUM_SAMPLES, ij = 0; ii <= SAMPLE_RATE * BASELINE_LEN; ii += SAMPLE_RATE / 2, ++ij) {
            baseline_fft(ii, ij);
        }
        mean_metric_baseline = 0.0;
        vari_metric_baseline = 0.0;
        for (int ii = 0; ii < NUM_SAM_BASELINE; ii++) {
            metric_baseline[ii] = (alpha_baseline[ii] + theta_baseline[ii]) / beta_baseline[ii];
            mean_metric_baseline += metric_baseline[ii];
        }
        mean_metric_baseline /= NUM_SAM_BASELINE;

        for (int ii = 0; ii < NUM_SAM_BASELINE; ii++) {
            vari_metric_baseline += (metric_baseline[ii] - mean_metric_baseline) * (metric_baseline[ii] - mean_metric_baseline);
        }
        vari_metric_baseline /= NUM_SAM_BASELINE - 1;

        // Set last, so the baseline counts as ready only once its statistics exist.
        baseline_ready = 1;

    }

    private static void baseline_fft(int end, int index) {
        double power_metric, alpha, beta, theta;

        for (int ii = 0; ii < NUM_SAMPLES; ii++) {
            // end is exclusive and must be at least NUM_SAMPLES.
            fftraw[ii] = baseline_eeg[end + ii - NUM_SAMPLES] * 45.0 / 1024;
            fftraw[ii] = fftraw[ii] / 2;
            fftraw[ii] *= ALPHA - BETA * Math.cos(2 * H_PI * ii / (NUM_SAMPLES - 1));
        }

        fft_power = TrailFFT.test_stft_correctness(fftraw);
        power_metric = 0.0;
        alpha = 0.0;
        beta = 0.0;
        theta = 0.0;

        for (int ii = 1; ii < 49; ii++) {
            power_metric += Math.log10(fft_power[ii]);
        }

        for (int ii = 8; ii < 13; ii++) {
            alpha += Math.log10(fft_power[ii]);
        }

        for (int ii = 16; ii < 27; ii++) {
            beta += Math.log10(fft_power[ii]);
        }

        for (int ii = 4; ii < 9; ii++) {
            theta += Math.log10(fft_power[ii]);
        }

        alpha_baseline[index] = alpha;
        beta_baseline[index] = beta;
        theta_baseline[index] = theta;
        power_baseline[index] = power_metric;

    }

    public static void setBaselineFilePath(String file_path) {
        baseline_file_path = file_path;
    }

    /**
     * Clamped to 0..100.
     */
    public static double getFatigueDegree() {
        result = fatigue_degree;
        result = result > 100 ? 100 : result;
        result = result < 0 ? 0 : result;
        return result;
    }

    private static void sys(String s) {
        System.out.println("-------->" + s);
    }
}
