/*
 * Shows one saved brain wave recording passed in through the launching intent: the song's cover,
 * name, artist, creation time and scene, an average and a peak for each of four measured series,
 * and a line chart of all four series. onCreate hooks up the listeners first and then fills the
 * views from the intent extra. The four check boxes turn each series of the chart on or off. The
 * share icon opens a share dialog only when a network is reachable, and the back icon closes the
 * screen. The entity read in initData is the state that share later hands to the dialog.
 */
package com.welnelix.careu.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.entity.BrainWaveHistoryEntity;
import com.welnelix.careu.utils.ArrayUtils;
import com.welnelix.careu.utils.MathUtils;
import com.welnelix.careu.utils.Network;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.view.BrainWaveHistoryDetailLine;
import com.welnelix.careu.view.BrainWaveHistoryShareDialog;
import com.welnelix.careu.view.XCRoundRectImageView;

public class BrainWaveHistoryDetailActivity extends StandardActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.xCRoundRectImageView)
    XCRoundRectImageView xCRoundRectImageView;

    @Bind(R.id.brainWaveHistoryDetailLine)
    BrainWaveHistoryDetailLine brainWaveHistoryDetailLine;

    @Bind(R.id.textView_musicName)
    TextView textView_musicName;
    @Bind(R.id.textView_musicSigner)
    TextView textView_musicSigner;
    @Bind(R.id.textView_createTime)
    TextView textView_createTime;
    @Bind(R.id.textView_sceneType)
    TextView textView_sceneType;
    @Bind(R.id.textView_appreciationAverage)
    TextView textView_appreciationAverage;
    @Bind(R.id.textView_energyAverage)
    TextView textView_energyAverage;
    @Bind(R.id.textView_attentionAverage)
    TextView textView_attentionAverage;
    @Bind(R.id.textView_relaxAverage)
    TextView textView_relaxAverage;
    @Bind(R.id.textView_appreciationMax)
    TextView textView_appreciationMax;
    @Bind(R.id.textView_energyMax)
    TextView textView_energyMax;
    @Bind(R.id.textView_attentionMax)
    TextView textView_attentionMax;
    @Bind(R.id.textView_relaxMax)
    TextView textView_relaxMax;

    @Bind(R.id.checkBox_appreciation)
    CheckBox checkBox_appreciation;
    @Bind(R.id.checkBox_energy)
    CheckBox checkBox_energy;
    @Bind(R.id.checkBox_attention)
    CheckBox checkBox_attention;
    @Bind(R.id.checkBox_relax)
    CheckBox checkBox_relax;
    @Bind(R.id.imageView_share)
    ImageView imageView_share;
    @Bind(R.id.iv_back)
    ImageView ImageView;
    @Bind(R.id.iv_title)
    ImageView iv_title;

    /**
     * Recording read from the "detail" extra. It stays null if the extra is missing, and share
     * then passes null to the dialog.
     */
    private BrainWaveHistoryEntity entity;

    private static final String TAG = BrainWaveHistoryDetailActivity.class.getSimpleName();

    private final String HIHI = "亢奋";
    private final String RELAX = "放松";
    private final String WORKANDSTUDY = "专心";
    private final String MEDITATION = "放松";
    private final String PERSONAL = "私人";

    /**
     * The layout must be set before initView and initData run, because both methods dereference
     * the bound view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brain_wave_history_detail_layout);

        initView();

        initData();
    }

    /**
     * If the extra is absent, only the placeholder cover settings are applied and every text keeps
     * its layout default. Averages come from MathUtils.getArrayAverage cast to int, which
     * truncates toward zero, so an average of 42.7 shows as 42. Peaks come from
     * ArrayUtils.getArrayMaxValue and are shown unchanged.
     */
    private void initData() {
        entity = (BrainWaveHistoryEntity) getIntent().getSerializableExtra("detail");

        // The default and error images are configured before setImageUrl below, so they are
        // already in place when the URL is applied.
        xCRoundRectImageView.setBorderWidth(0);
        xCRoundRectImageView.setDefaultImageResId(R.mipmap.defaut_song_bg);
        xCRoundRectImageView.setErrorImageResId(R.mipmap.defaut_song_bg);

        if (entity != null) {
            xCRoundRectImageView.setImageUrl(entity.getMusic().getAlbumCoverUrl(), CareU.getInstance().getImageLoader());
            textView_createTime.setText(entity.getCreateTime());
            textView_musicName.setText(entity.getMusic().getName());
            textView_musicSigner.setText(entity.getMusic().getArtist());

            textView_appreciationAverage.setText(String.valueOf((int) MathUtils.getArrayAverage(entity.getAppreciationData())));
            textView_appreciationMax.setText(String.valueOf(ArrayUtils.getArrayMaxValue(entity.getAppreciationData())));

            int energy = (int) MathUtils.getArrayAverage(entity.getFatigueData());
            int maxEnergy = ArrayUtils.getArrayMaxValue(entity.getFatigueData());

            // Only the fatigue-based energy figures are clamped to 0..100. An average of 130 shows
            // as 100 and a peak of -5 shows as 0, while the other three series are shown
            // unclamped.
            energy = energy <= 0 ? 0 : energy;
            energy = energy >= 100 ? 100 : energy;

            maxEnergy = maxEnergy <= 0 ? 0 : maxEnergy;
            maxEnergy = maxEnergy >= 100 ? 100 : maxEnergy;

            textView_energyAverage.setText(String.valueOf(energy));
            textView_energyMax.setText(String.valueOf(maxEnergy));

            textView_attentionAverage.setText(String.valueOf((int) MathUtils.getArrayAverage(entity.getAttentionData())));
            textView_attentionMax.setText(String.valueOf(ArrayUtils.getArrayMaxValue(entity.getAttentionData())));

            textView_relaxAverage.setText(String.valueOf((int) MathUtils.getArrayAverage(entity.getRelaxData())));
            textView_relaxMax.setText(String.valueOf(ArrayUtils.getArrayMaxValue(entity.getRelaxData())));

            // Posts the chart data to the view's message queue with a 100 ms delay, so setData
            // runs after onCreate has returned rather than inside it. The runnable reads the
            // entity field at the moment it runs.
            brainWaveHistoryDetailLine.postDelayed(new Runnable() {
                @Override
                public void run() {
                    brainWaveHistoryDetailLine.setData(entity.getAppreciationData(), entity.getAttentionData(), entity.getFatigueData(), entity.getRelaxData());
                }
            }, 100);

            // Maps the scene code to a localized label. A switch on a String throws
            // NullPointerException if getSceneType returns null. Any unmatched code, for example
            // "PERSONAL", falls through to the my_favorite label.
            switch (entity.getSceneType()) {
                case "HIHI":
                    textView_sceneType.setText(getResources().getString(R.string.hihi));
                    break;
                case "RELAX":
                    textView_sceneType.setText(getResources().getString(R.string.relax1));
                    break;
                case "WORKANDSTUDY":
                    textView_sceneType.setText(getResources().getString(R.string.attention));
                    break;
                case "MEDITATION":
                    textView_sceneType.setText(getResources().getString(R.string.thinking));
                    break;

                default:
                    textView_sceneType.setText(getResources().getString(R.string.my_favorite));
                    break;
            }
        }
    }

    /**
     * The title image's drawable must be an AnimationDrawable, otherwise the cast throws
     * ClassCastException. The activity itself handles all four check boxes and both icons,
     * dispatching on the view id.
     */
    private void initView() {

        ((AnimationDrawable) iv_title.getDrawable()).start();

        checkBox_appreciation.setOnCheckedChangeListener(this);
        checkBox_attention.setOnCheckedChangeListener(this);
        checkBox_energy.setOnCheckedChangeListener(this);
        checkBox_relax.setOnCheckedChangeListener(this);
        imageView_share.setOnClickListener(this);
        ImageView.setOnClickListener(this);
    }

    /**
     * Each check box toggles only its own series in the chart, and ids not listed here are
     * ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkBox_appreciation:
                brainWaveHistoryDetailLine.setAppreciationShow(isChecked);
                break;

            case R.id.checkBox_energy:
                brainWaveHistoryDetailLine.setEnergyShow(isChecked);
                break;

            case R.id.checkBox_attention:
                brainWaveHistoryDetailLine.setAttentionShow(isChecked);
                break;

            case R.id.checkBox_relax:
                brainWaveHistoryDetailLine.setRelaxShow(isChecked);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_share:
                // Sharing goes ahead when Wi-Fi is connected, or when mobile data is both
                // available and enabled. Any other network state only shows the no-network toast.
                if (Network.isWifiConnected(this) || (Network.isMobileAvailable(this) && Network.isMobileEnabled(this))) {
                    share();
                } else {
                    ToastUtil.showShort(R.string.no_network);
                }
                break;
            case R.id.iv_back:
                // Closes the screen when the icon bound as field ImageView is tapped.
                finish();
                break;
        }
    }

    /**
     * Builds a new dialog from the current entity on each tap and shows it at once.
     */
    private void share() {
        BrainWaveHistoryShareDialog dialog = new BrainWaveHistoryShareDialog(this, entity);
        dialog.show();
    }

}
