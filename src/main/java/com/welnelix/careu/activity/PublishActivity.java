/*
 * Lets the user write or edit a post with text, a location, photos from the camera or gallery and
 * a held-to-record voice note, or share a music track, and then publishes it. Pressing publish
 * checks the text and fetches an upload token through the request center. It then uploads any new
 * recording and each local image, one after another, to the Qiniu storage service, and gathers the
 * resulting URLs in urlData. A main-thread Handler then sends publish, publishMusic or editCard,
 * depending on whether music or an Article was passed in, and onHandlerResult matches the returned
 * HandleStatus to close the screen. Leaving by back stores the text as a draft, which initData
 * restores for six hours.
 */
package com.welnelix.careu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.open.api.KWApi;
import cn.zenrevik.open.api.OnResultListner;
import cn.zenrevik.open.utils.http.req.GetSongImgReq;
import cn.zenrevik.open.utils.http.req.KwReq;
import cn.zenrevik.open.utils.http.resp.GetSongImgResp;
import cn.zenrevik.open.utils.http.resp.KwResp;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.AddImageAdapter;
import com.welnelix.careu.audio.MediaPlayerUtil;
import com.welnelix.careu.audio.PlayVoiceListener;
import com.welnelix.careu.audio.RecordUtil;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.RequestCenter;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.ActionSheetDialog;
import com.welnelix.careu.entity.Article;
import com.welnelix.careu.entity.Music;
import com.welnelix.careu.utils.FileUtils;
import com.welnelix.careu.utils.ImageCache;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.Player;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.utils.Utils;
import com.welnelix.careu.view.NoScrollGridView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.ta.utdid2.android.utils.PhoneInfoUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends StandardActivity implements
        View.OnClickListener, HandlerCallBack {

    /**
     * The handler in initData acts on UPLOAD_FILE_SUCCESS and UPLOAD_FAILED, the two codes that
     * setUploadFileResultMessage sends.
     */
    private static final int UPLOAD_AUDIO_SUCCESS = 3;
    private static final int UPLOAD_IMAGE_SUCCESS = 1;  //图片批量上传成功
    private static final int UPLOAD_MUSIC_SUCCESS = 2;  //音乐上传成功
    private static final int UPLOAD_FILE_SUCCESS = 4;  //文件上传成功
    private static final int UPLOAD_FAILED = 5;  //文件上传失败

    private static final String ITEM_IMAGE_PAGTH = "itemImagePath";
    private static final String UPLOAD_FILE_FAILED="0";

    /**
     * Request codes for startActivityForResult; onActivityResult also expects LOCATION to come
     * back as the result code of the location screen.
     */
    private int PUBLISH = 0, LOCATION = 1, CAMERA = 2, GALLERY = 3;
    private String imagePath, TAG = "PublishActivity";
    private EditText publishEdit;
    private ImageView back,recordImage,iv_cover,iv_play_pause;
    private Button publishImage;
    private ImageButton recordButton, playButton;
    private Button deleteButton;

    private TextView locationText, recordTipText, tv_song_name ,tv_singer, tv_title;
    public static final String SEMICOLON = ";";
    private View locationLayout;

    private String sdcardPATH = Environment.getExternalStorageDirectory() + "/";
    /**
     * The file name is fixed from the current milliseconds when the activity is created, so every
     * recording in one visit is written to the same .amr path in the voice cache folder.
     */
    private String mRecordPath = sdcardPATH + "CareU/voiceCache/"
            + System.currentTimeMillis() + ".amr";

    private String mRecordParent = sdcardPATH + "CareU/voiceCache";

    private MediaPlayerUtil player;
    /**
     * Keys into urlData: AUDIO_KEY holds the server URL of the voice note, and IMAGE_KEY holds the
     * semicolon-joined image URLs that the handler reads when publishing.
     */
    private static final String AUDIO_KEY = "audio_key";
    private static final String IMAGE_KEY = "image_key";

    /**
     * The request center returns these handles, and each callback compares the status it receives
     * against them by identity to tell which request finished.
     */
    private HandleStatus publishHandleStatus;

    private HandleStatus editHandleStatus;
    private HandleStatus qiNiuTokenStatus;//获取七牛服务器的token

    private LoadingDialog loadingDialog;

    /**
     * Recreated on every press of the record button; the stop on release acts on the most recent
     * one.
     */
    private RecordUtil mRecordUtil;

    private NoScrollGridView addImageGridView;
    private AddImageAdapter addImageAdapter;
    /**
     * The adapter holds this same list, so a new photo appears by adding a map to the list and
     * calling notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, Object>> imageList;

    /**
     * anim drives the play-button animation and animRecord the recording popup; each stays null
     * until its start method first runs.
     */
    private AnimationDrawable anim = null, animRecord = null;
    private View addVoiceLayout, voiceRecordWinLayout;
    private Article article;

    private Uri imageUri;
    private File tempImageDir;

    /**
     * Holds the edited article's voice URL and the URLs produced by uploads; the handler reads it
     * when building the publish request.
     */
    private Map<String, String> urlData;

    private Handler handler;

    /**
     * Collects the semicolon-joined image URLs across the chained uploads; it is reset at the
     * start of each image pass in startUploadFiles.
     */
    private String uploadImagePaths;

    private Music music;

    private Player mPlayer;

    private RelativeLayout rl_music;

    /**
     * Read from the "type" extra; when it is non-null, a music share is published in extraJson's
     * history form, which carries this id.
     */
    private String eegId;

    /**
     * Wires the views and listeners and seeds imageList with an image path passed in by the
     * caller. It then calls initData, which can append the edited article's images to the same
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_activity);

        back = (ImageView) findViewById(R.id.publish_back);
        back.setOnClickListener(this);

        publishImage = (Button) findViewById(R.id.publish_button);
        publishImage.setOnClickListener(this);

        locationLayout = findViewById(R.id.location_layout);
        locationLayout.setOnClickListener(this);

        addImageGridView = (NoScrollGridView) findViewById(R.id.add_image_gv);
        publishEdit = (EditText) findViewById(R.id.publish_edit);
        imageList = new ArrayList<>();

        // A path passed in through the intent becomes the first grid entry; imagePath is cleared
        // so that a later addImage does not add it a second time.
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra(ITEM_IMAGE_PAGTH);
            if (!TextUtils.isEmpty(imagePath)) {
                HashMap<String, Object> map = new HashMap<>();
                map.put(ITEM_IMAGE_PAGTH, imagePath);
                imageList.add(map);
                imagePath = null;
            }
        }

        addImageAdapter = new AddImageAdapter(this, addImageOnClick, imageList);
        addImageGridView.setAdapter(addImageAdapter);
        locationText = (TextView) findViewById(R.id.location);
        player = new MediaPlayerUtil();


        recordButton = (ImageButton) findViewById(R.id.start_record);
        playButton = (ImageButton) findViewById(R.id.play_voice);
        deleteButton = (Button) findViewById(R.id.delete_voice);

        playButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        recordButton.setOnTouchListener(new VoiceTouchListen());

        addVoiceLayout = findViewById(R.id.add_voice_record_layout);
        voiceRecordWinLayout = findViewById(R.id.voice_record_layout_wins);
        recordImage = (ImageView) findViewById(R.id.record_image);
        recordTipText = (TextView) findViewById(R.id.voice_tips);
        rl_music = (RelativeLayout) findViewById(R.id.rl_music);
        rl_music.setOnClickListener(this);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_play_pause = (ImageView) findViewById(R.id.iv_play_pause);
        iv_play_pause.setOnClickListener(this);
        tv_song_name = (TextView) findViewById(R.id.tv_song_name);
        tv_singer = (TextView) findViewById(R.id.tv_singer);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Runs after every view field is assigned, because it writes into publishEdit,
        // locationText and the music views.
        initData();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        eegId = null;
        // A draft is restored only if it was saved less than 6*60*60*1000 = 21,600,000 ms ago; for
        // example, a draft saved 5 hours earlier (18,000,000 ms) is shown, and one saved 7 hours
        // earlier is not.
        long lastEditTime = System.currentTimeMillis();
        long lastEdit=AppConfig.getInstance().getLastEditTime();
        if(lastEditTime-lastEdit < 6*60*60*1000){//如果离上次编辑超过了6小时，就不展示上次的数据
            String lastEditDate = AppConfig.getInstance().getLastEdit();
            publishEdit.setText(lastEditDate);
        }

        article = (Article) getIntent().getSerializableExtra("Article");
        urlData = new HashMap<>();
        // Compressed camera shots are written here; the folder is emptied each time the screen
        // opens, so copies from an earlier visit do not pile up.
        tempImageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "CareU/tempImage");
        if (!tempImageDir.exists()) {
            tempImageDir.mkdirs();
        } else {
            FileUtils.deleteAll(tempImageDir);
        }
        // When an existing article is being edited, its location and content replace any restored
        // draft text, because these setText calls run after the draft was applied.
        if(article != null){
            //处理地点
            locationText.setText(article.getLocation());
            //处理内容
            publishEdit.setText(article.getContent());

            // A non-blank voice URL is kept in urlData so that publishing reuses it without a new
            // upload, and the voice panel is shown so the note can be played or deleted.
            if(article.getVoice() != null && !"".equals(article.getVoice().trim())){
                urlData.put(AUDIO_KEY ,article.getVoice());
                addVoiceLayout.setVisibility(View.VISIBLE);
            }

            String imageUrl = article.getImgs();
            if(imageUrl != null && !"".equals(article.getImgs().trim())){

                String[] imageUrls = imageUrl.split(SEMICOLON);
                for (int i = 0; i < imageUrls.length; i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(ITEM_IMAGE_PAGTH, imageUrls[i]);
                    imageList.add(map);
                }
            }

        }


        // A music extra switches the screen to share mode: the image grid is hidden, the track
        // card is filled in and its cover is fetched through loadCover.
        music = (Music)getIntent().getSerializableExtra("music");
        eegId = getIntent().getStringExtra("type");
        if(music != null){
            mPlayer = Player.getInstance();
            addImageGridView.setVisibility(View.GONE);
            rl_music.setVisibility(View.VISIBLE);
            tv_song_name.setText(music.getName());
            tv_singer.setText(music.getArtist());
            tv_title.setText("分享");
            loadCover(music.getKuwoID());
        }
        loadingDialog = new LoadingDialog(PublishActivity.this);
        // Created on the thread running onCreate, so the publish request and the failure toast run
        // on that thread, whichever thread the upload completion posts from.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPLOAD_FILE_SUCCESS:
                        // All uploads have finished at this point; imageUrl is null when no image
                        // URL was ever stored, and audioUrl is null when there is no voice note.
                        String imageUrl = urlData.get(IMAGE_KEY);
                        // audioUrl is the voice URL of the edited article or of the new recording
                        // uploaded by startUploadFiles.
                        String audioUrl = urlData.get(AUDIO_KEY);
                        Log.e(TAG,"audioUrl:"+urlData.get(AUDIO_KEY));
                        // Music shares are sent through publishMusic together with the extra JSON;
                        // otherwise the post goes out as a new post or, when an Article was passed
                        // in, as editCard with its autoid.
                        if(music != null){//发布音乐
                            String publishJson;
                            if (eegId != null){
                                publishJson = extraJson(music,true);
                            }else {
                                publishJson = extraJson(music,false);
                            }
                            publishHandleStatus = controlCenter.getRequestCenter().
                                    publishMusic(publishEdit.getText().toString(),"1",imageUrl,publishJson,locationText.getText().toString(),audioUrl,PublishActivity.this);
                        }else{//正常发布
                            if(article == null){
                                publishHandleStatus = controlCenter.getRequestCenter().publish(publishEdit.getText().toString(),"1",imageUrl,"", locationText.getText().toString(),audioUrl,PublishActivity.this);
                            }else{
                                editHandleStatus = controlCenter.getRequestCenter().editCard(String.valueOf(article.getAutoid()),publishEdit.getText().toString(),"1",imageUrl,"",locationText.getText().toString(),audioUrl,PublishActivity.this);
                            }
                        }
                        break;
                    // Sent as soon as any upload's completion handler gets a null response, which
                    // also stops the rest of the upload chain.
                    case UPLOAD_FAILED:
                        closeLoadingDialog();
                        ToastUtil.showShort("上传失败");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Press-and-hold recorder: pressing starts a fresh recording, and releasing either keeps the
     * file and shows the voice panel or deletes the file if the finger has slid above the button.
     */
    @SuppressLint("ClickableViewAccessibility")
    class VoiceTouchListen implements View.OnTouchListener {
        /**
         * Touch y is measured from the button's top edge in pixels, so y = -80 (more than 50 px
         * above the button) counts as cancel, while y = -20 does not.
         */
        int yLength = -50;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean ret = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    try {
                        File dir = new File(mRecordParent);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The cache folder is emptied before each recording, so only the current
                        // recording's file stays in it.
                        FileUtils.deleteAll(dir);
                        // If start throws, the exception is only printed and the popup is not
                        // shown, but the touch is still consumed.
                        mRecordUtil = new RecordUtil(mRecordPath);
                        mRecordUtil.start();
                        voiceRecordWinLayout.setVisibility(View.VISIBLE);
                        recordTipText.setText("手指上滑,取消录音");
                        recordTipText.setTextColor(Color.WHITE);
                        startRecordAnimation();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ret = true;
                    break;
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    stopRecordAnimation();
                    voiceRecordWinLayout.setVisibility(View.INVISIBLE);
                    try {
                        // The recorder keeps running during this one-second pause, so about one
                        // more second of sound is captured after release.
                        Thread.sleep(1000);
                        mRecordUtil.stop();
                        // Removing AUDIO_KEY makes the new local recording take precedence over a
                        // voice URL from an edited article, both for playback and for upload in
                        // startUploadFiles.
                        urlData.remove(AUDIO_KEY);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The same y threshold decides the outcome: a finger above it deletes the
                    // file; otherwise the panel is shown, which is the condition startUploadFiles
                    // checks before uploading the recording.
                    if (event.getY() < yLength) {
                        File file = new File(mRecordPath);
                        file.delete();
                    } else {
                        addVoiceLayout.setVisibility(View.VISIBLE);

                    }
                    ret = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moving the finger only updates the hint text; the choice to keep or cancel
                    // is made on release.
                    if (event.getY() >= yLength) {
                        recordTipText.setText("手指上滑,取消录音");
                        recordTipText.setTextColor(Color.WHITE);
                    } else {
                        recordTipText.setText("松开手指,取消保存");
                        recordTipText.setTextColor(Color.RED);
                        recordImage.setImageResource(R.drawable.voice_image3);
                    }
                    ret = true;
                    break;
            }

            return ret;
        }

    }

    /**
     * Passed to the adapter as its click listener; both sheet items lead to onActivityResult,
     * under the CAMERA or GALLERY request code.
     */
    private View.OnClickListener addImageOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new ActionSheetDialog(PublishActivity.this).builder().setTitle("选择图片来源")
                    .setCancelable(true).setCanceledOnTouchOutside(false)
                    .addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startCamera();
                                }
                            })
                    .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startGallery();
                                }
                            }).show();
        }
    };

    /**
     * Creates an empty DCIM file named by the current time in yyyyMMdd_HHmmss form and asks the
     * camera app to write the photo into it; imageUri is kept so onActivityResult can read the
     * photo back.
     */
    private void startCamera() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String imageName = sdf.format(curDate);

        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File outputImage = new File(path, imageName + ".jpg");
        try {
            // Deleting and recreating the file means a second shot taken within the same second
            // starts from an empty file.
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageUri = Uri.fromFile(outputImage);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * The picked image returns to onActivityResult under GALLERY, with a content uri in the intent
     * data.
     */
    private void startGallery() {
        Intent albumIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(albumIntent, GALLERY);
    }

    /**
     * Appends the pending imagePath to the grid and clears it; an empty path, such as one from a
     * failed gallery lookup, adds nothing. The adapter check covers the case where the grid has no
     * adapter yet.
     */
    private void addImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put(ITEM_IMAGE_PAGTH, imagePath);
            imageList.add(map);
            if (addImageAdapter == null) {
                addImageAdapter = new AddImageAdapter(this, addImageOnClick, imageList);
                addImageGridView.setAdapter(addImageAdapter);
            }
            addImageAdapter.notifyDataSetChanged();
            imagePath = null;
        }
    }

    /**
     * Matches the status object by identity: a publish or edit success sets result code 10003 for
     * the caller and closes the screen, while the token reply goes on to parsing and uploading.
     */
    @Override
    public void onHandlerResult(Object[] params, HandleStatus status,
                                Object result) {
        if (status == publishHandleStatus) {
            ToastUtil.showShort(R.string.publish_success);
            setResult(10003);
            loadingDialog.dismiss();
            finish();
        }else if(status == editHandleStatus){
            ToastUtil.showShort(R.string.edit_card_success);
            setResult(10003);
            loadingDialog.dismiss();
            finish();
        }else if(status == qiNiuTokenStatus){
            parseQiNiuToken(result);
        }
    }

    /**
     * Shows the failure for whichever request failed and always dismisses the loading dialog, so
     * publish can be pressed again.
     */
    @Override
    public void onHandlerError(Object[] params, HandleStatus status,
                               ErrorException errorException) {
        if (status == publishHandleStatus) {
            ToastUtil.showShort(R.string.publish_failed);
        }else if(status == editHandleStatus){
            ToastUtil.showShort(R.string.edit_card_failed);
        }else if(status == qiNiuTokenStatus){
            Log.e(TAG,"errorException:"+errorException.getCode());
            ToastUtil.showShort(R.string.no_network);
        }

        loadingDialog.dismiss();
    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {

    }

    /**
     * 开始播放语音录制动画
     */
    private void startRecordAnimation() {
        // The drawable set here is an animation list, so the cast yields the AnimationDrawable
        // that is started.
        recordImage.setImageResource(R.drawable.record_voice_animation);
        animRecord = (AnimationDrawable) recordImage.getDrawable();
        animRecord.start();
    }

    /**
     * 停止播放语音录制动画
     */
    private void stopRecordAnimation() {
        // animRecord is still null before the first recording, because only startRecordAnimation
        // sets it.
        if (animRecord != null) {
            animRecord.stop();
        }
    }

    /**
     * 开始播放语音播放动画
     */
    private void playRecordAnimation() {
        playButton.setImageResource(R.drawable.play_voice_animation);
        anim = (AnimationDrawable) playButton.getDrawable();
        anim.start();
    }

    /**
     * Restores the static icon before stopping, so the button shows that icon even when no
     * animation ran.
     */
    private void stopPlayRecordAnimation() {
        playButton.setImageResource(R.mipmap.sound3);
        if (anim != null) {
            anim.stop();
        }
    }

    /**
     * Hands the path, either a server URL or the local recording, to MediaPlayerUtil and links its
     * start and stop callbacks to the play-button animation.
     */
    private void playVoice(String path) {
        player.SetRecordPath(path);
        player.setmPlayVoiceListener(new PlayVoiceListener() {

            @Override
            public void startRecord() {
                playRecordAnimation();
            }

            @Override
            public void stopRecord() {
                stopPlayRecordAnimation();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_pause:
                playAndPause();
                break;
            case R.id.publish_back:
                // The text is saved together with the current time, so initData can restore it as
                // a draft within six hours.
                if(publishEdit.getText()==null||publishEdit.getText().equals("")){

                }else{
                    long lastEdit=System.currentTimeMillis();
                    AppConfig.getInstance().setLastEditTime(lastEdit);
                    AppConfig.getInstance().setLastEdit(""+publishEdit.getText());
                }
                finish();
                break;
            case R.id.publish_button:
                // Publishing starts only when there is text; the loading dialog stays up until a
                // result or error callback dismisses it.
                if(checkValidaty()){
                    loadingDialog.show();
                    startPublish();
                }
                break;
            case R.id.play_voice:
                Log.e(TAG,"play_voice:"+urlData.get(AUDIO_KEY));
                // A stored voice URL, whether from the edited article or from a finished upload,
                // is played in preference to the local recording file.
                if(urlData.get(AUDIO_KEY) != null && !"".equals(urlData.get(AUDIO_KEY))){
                    playVoice(urlData.get(AUDIO_KEY));
                } else {
                    playVoice(mRecordPath);
                }
                break;
            case R.id.delete_voice:
                // Hiding the panel is what keeps a local recording from being uploaded, because
                // startUploadFiles checks this visibility.
                addVoiceLayout.setVisibility(View.GONE);
                urlData.remove(AUDIO_KEY);
                break;
            case R.id.rl_music:
                Intent intent = new Intent(PublishActivity.this,MusicDetailActivity.class);
                // The detail screen receives a web link built from the track fields by
                // getTargetUrl.
                intent.putExtra("url",getTargetUrl());
                startActivity(intent);
                break;
            case R.id.location_layout:
                Intent intentLocation = new Intent();
                intentLocation.setClass(PublishActivity.this,
                        ShareLocationActivity.class);
                // The location text is only taken over if the location screen returns result code
                // LOCATION.
                startActivityForResult(intentLocation, LOCATION);
                break;
        }
    }



    /**
     * Stops music playback whenever the screen leaves view and resets the toggle icon; mPlayer is
     * set only in share mode.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mPlayer != null){
            mPlayer.stop();
            iv_play_pause.setBackgroundResource(R.mipmap.play_music);
        }
    }

    /**
     * Reachable only in share mode, where mPlayer and music are set; asks Player to play the track
     * URL, then picks the icon from isPlaying: stop_music while playing, play_music otherwise.
     */
    private void playAndPause(){
        if(mPlayer.mediaPlayer==null){
            mPlayer = Player.getInstance();
        }
        mPlayer.playUrl(music.getMusicUrl());
        if(mPlayer.isPlaying()){
            iv_play_pause.setBackgroundResource(R.mipmap.stop_music);
        }else{
            iv_play_pause.setBackgroundResource(R.mipmap.play_music);
        }
    }

    /**
     * Publishing begins with the token request; the upload chain continues from onHandlerResult
     * once the token arrives.
     */
    private void startPublish() {
        getQiNiuToken();
        loadingDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by request code; a cancelled camera or gallery result matches no
        // branch and adds nothing.
        if (requestCode == LOCATION && resultCode == LOCATION) {
            if (data != null) {
                locationText.setText(data.getStringExtra("location"));
            }
        } else if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
            // 发送广播，通知图库更新
            Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intentBc.setDataAndType(imageUri, "image/*");
            intentBc.setData(imageUri);
            sendBroadcast(intentBc);
            Log.e(TAG, "imageUri--->" + imageUri);
            // The file uri is turned back into a plain path, and the copy that
            // FileUtils.copyAndCompressImage writes into tempImageDir becomes the path added to
            // the grid.
            imagePath = imageUri.toString().replace("file://", "");
            imagePath = FileUtils.copyAndCompressImage(imagePath, tempImageDir);
            Log.e(TAG, "imagePath---->" + imagePath);
            addImage();
        } else if (requestCode == GALLERY && resultCode == Activity.RESULT_OK) {
            // Resolves the picked content uri to a file path through the MediaStore DATA column,
            // falling back to Utils.getRealFilePath when the query returns no cursor.
            Uri imageUri = data.getData();
            Cursor cursor = getContentResolver().query(imageUri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);

            if (cursor == null) {
                imagePath = Utils.getRealFilePath(this, imageUri);
                if (TextUtils.isEmpty(imagePath)) {
                    // Nothing is added when neither lookup yields a path.
                    return;
                }
            } else {
                cursor.moveToFirst();
                imagePath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
            }
            addImage();
        }
    }

    private void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows a prompt and returns false only when the text is empty; images, voice and location are
     * not checked.
     */
    private boolean checkValidaty(){
        boolean flag = true;
        if("".equals(publishEdit.getText().toString())){
            ToastUtil.showShort("请输入您现在的心情");
            flag = false;
        }
        return flag;
    }

    private void showWithArticle(Article article){

    }

    /**
     * 生成分享音乐时附带的扩展JSON，出错时返回空字符串
     *
     * @param music
     * @param isShareHistory
     * @return
     */
    private String extraJson(Music music, boolean isShareHistory) {
        JSONObject rootObject = new JSONObject();
        try {
            JSONObject subObject = new JSONObject();
            // Marks the track as remote and writes the same music URL under remoteURL, musicUrl
            // and audioFileURL.
            subObject.put("isAudioFileURLLocal", false);
            subObject.put("isCancelSwitchMusic", false);
            subObject.put("name", music.getName());
            subObject.put("remoteURL", music.getMusicUrl());
            subObject.put("musicUrl", music.getMusicUrl());
            subObject.put("favoriteID", music.getFavoriteID());
            subObject.put("audioFileURL", music.getMusicUrl());
            subObject.put("musicID", music.getMusic_id());
            // Derived from favoriteID: 12 gives true, while 0 or a negative value gives false.
            subObject.put("isCollected", music.getFavoriteID() > 0 ? true : false);
            subObject.put("artist", music.getArtist());
            subObject.put("albumCoverUrl", music.getAlbumCoverUrl());
            subObject.put("duration", music.getDuration());
            // The history form wraps the track with eegId, the device IMEI and the user id under
            // extraType "eeg"; the plain form only tags the track as "music".
            if (isShareHistory) {
                rootObject.put("musiceegId", eegId);
                rootObject.put("deviceId", PhoneInfoUtils.getImei(CareU.getInstance()));
                rootObject.put("userId", AppConfig.getInstance().getUid());
                rootObject.put("extraType","eeg");
                rootObject.put("extraJSONString", subObject);
            } else {
                rootObject.put("extraType","music");
                rootObject.put("extraJSONString", subObject);
            }

            return rootObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Builds the play-page link; url, title and singer are percent-encoded with Uri.encode so that
     * spaces or & in them cannot split the query, while cover is always the literal text "null".
     */
    private String getTargetUrl(){
        return "http://publish.example/server/play.jsp?musicID="+music.getMusic_id()+"&url="+Uri.encode(music.getMusicUrl())+"&cover="+"null"+"&title="+Uri.encode(music.getName())+"&singer="+Uri.encode(music.getArtist());
    }

    private void loadCover(String kwId){
        GetSongImgReq songImgReq = new GetSongImgReq();
        cn.zenrevik.open.bean.Music m = new cn.zenrevik.open.bean.Music();
        // Long.valueOf throws for a null or non-numeric id, and it runs before any request is
        // made.
        m.setId(Long.valueOf(kwId));
        songImgReq.setSizeType(3);
        songImgReq.setMusic(m);
        KWApi.getInstance().getSongImg(songImgReq, new OnResultListner() {
            @Override
            public void onRequstStart(KwReq kwReq) {

            }

            @Override
            public void onResponse(KwReq kwReq, KwResp kwResp) {
                GetSongImgResp resp = (GetSongImgResp) kwResp;
                String imgUrl = resp.getData();
                // The image URL from the response is loaded into the cover view through the
                // application-wide ImageCache.
                ImageCache.getInstance(getApplicationContext()).loadImage(imgUrl, iv_cover);
            }
        });
    }
    /*******************************************************************************************************************************/
    /*******************************************下面七牛上传文件需要用到的方法********************************************************************/
    /*******************************************************************************************************************************/

    /**
     * 从服务器获取七牛上传所需要的token
     */
    private void getQiNiuToken(){

        // The returned status is what onHandlerResult and onHandlerError compare against.
        qiNiuTokenStatus = RequestCenter.getRequestCenter(getApplicationContext()).getQiNIuToken(this);
    }

    /**
     * Expects JSON with http_status "1" and a data object holding the token and file host; a
     * missing status defaults to "2" and counts as failure, as do an empty token and malformed
     * JSON, and each failure closes the dialog with a publish-failed toast.
     */
    private void parseQiNiuToken(Object result){
        try{
            JSONObject job = new JSONObject(result.toString());
            String isSuccess = job.optString("http_status", "2");//请求失败
            if("1".equals(isSuccess)){
                JSONObject tokenObj = job.optJSONObject("data");
                String qiNIutoken = tokenObj.optString("upload_qiniu_token","");
                String qiNiuHost = tokenObj.optString("upload_qiniu_file_host");
                if(!"".equals(qiNIutoken)){//获取token成功
                    // The host is passed along so each returned key can be joined into a full URL;
                    // for example, host H and key abc give H/abc.
                    startUploadFiles(imageList, qiNIutoken,qiNiuHost);

                }else{
                    closeLoadingDialog();
                    ToastUtil.showShort(R.string.publish_failed);
                    return;
                }
            }else{
                closeLoadingDialog();
                ToastUtil.showShort(R.string.publish_failed);
            }

        }catch (JSONException e){
            e.printStackTrace();
            closeLoadingDialog();
            ToastUtil.showShort(R.string.publish_failed);
            return;
        }
    }
    /*******************************************************************************************************/

    private void startUploadFiles(final ArrayList<HashMap<String, Object>> imageItems,final String token,final String qiNiuHost){
        // A new recording that is kept (its panel shown, no voice URL) is uploaded first; its URL
        // becomes AUDIO_KEY and the images follow.
        if(addVoiceLayout.getVisibility() == View.VISIBLE && urlData.get(AUDIO_KEY) == null && new File(mRecordPath).exists()){
            new UploadManager().put(mRecordPath, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    // A null response means the recording upload failed; the handler then shows
                    // the failure and nothing is published.
                    if(jsonObject == null){
                        setUploadFileResultMessage(false);
                        return;
                    }
                    // The recording's URL is the host, "/" and the returned key; the recursive
                    // call then finds AUDIO_KEY set and goes on to the images.
                    urlData.put(AUDIO_KEY, qiNiuHost+"/"+jsonObject.optString("key"));
                    startUploadFiles(imageItems, token, qiNiuHost);
                }
            }, null);
            return;
        }
        // Reset so that a retried publish does not append to URLs from an earlier attempt.
        uploadImagePaths = "";
        // With no images the publish goes ahead at once, and IMAGE_KEY is left untouched.
        if(imageItems == null || imageItems.size() == 0){//没有需要上传的图片
            setUploadFileResultMessage(true);
        }else{
            LinkedList<String> imagePaths = new LinkedList<>();
            for(int i=0;i<imageItems.size();i++){
                if(!imageItems.get(i).get(ITEM_IMAGE_PAGTH).toString().startsWith("http://")){
                    imagePaths.add(imageItems.get(i).get(ITEM_IMAGE_PAGTH).toString());
                }else{
                    uploadImagePaths = uploadImagePaths +imageItems.get(i).get(ITEM_IMAGE_PAGTH).toString()+SEMICOLON;
                }

            }
            uploadToQiNiu(imagePaths,token,qiNiuHost);
        }
    }

    /**
     * 上传文件到七牛服务器
     *
     * @param fileList
     * @param token
     * @param qiNiuHost
     */
    private void uploadToQiNiu(final LinkedList<String> fileList, final String token, final String qiNiuHost){
        // End of the chain: stores the collected URLs only when at least one exists, then signals
        // success.
        if(fileList == null || fileList.size() == 0){
            Log.e(TAG,"uploadImagePaths------->"+uploadImagePaths);
            if(uploadImagePaths != null && !"".equals(uploadImagePaths)){
                urlData.put(IMAGE_KEY, uploadImagePaths);
            }

            setUploadFileResultMessage(true);
        }else{
            try {

                UploadManager uploadManager = new UploadManager();
                Log.e(TAG,"uploadToQiNiu=========================================");
                // Uploads the head of the queue; the completion handler removes it and recurses,
                // so files go up one at a time and in order.
                uploadManager.put(fileList.get(0), null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        Log.e(TAG,"s="+s + "\n"+"responseInfo="+responseInfo+"\n"+jsonObject);

                        // 上传失败时没有返回内容
                        if(jsonObject == null){
                            setUploadFileResultMessage(false);
                            return;
                        }
                        String str=jsonObject.optString("key");
                        if(fileList.size()!=1){
                            uploadImagePaths = uploadImagePaths+qiNiuHost+"/"+str.trim()+SEMICOLON;
                        }else {
                            uploadImagePaths = uploadImagePaths+qiNiuHost+"/"+str;
                        }

                        fileList.removeFirst();
                        uploadToQiNiu(fileList,token,qiNiuHost);
                    }
                }, null);
            }catch (Exception e){
                Log.e(TAG,"errorMessage----->"+e.getMessage());
            }
        }

    }

    /**
     * 设置文件的上传结果
     *
     * @param isSuccessed
     */
    private void setUploadFileResultMessage(boolean isSuccessed) {
        // Posts through handler instead of acting directly, so the publish request or the failure
        // toast runs on the handler's thread.
        if(!isSuccessed){
            Message msg = handler.obtainMessage();
            msg.what = UPLOAD_FAILED;
            handler.sendMessage(msg);
        }else{
            Message msg = handler.obtainMessage();
            msg.what = UPLOAD_FILE_SUCCESS;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the draft the same way as the back button in onClick, so both ways out keep the
        // text and its time for initData.
        if(publishEdit.getText()==null||publishEdit.getText().equals("")){

        }else{
            long lastEdit=System.currentTimeMillis();
            AppConfig.getInstance().setLastEditTime(lastEdit);
            AppConfig.getInstance().setLastEdit(""+publishEdit.getText());
        }
        finish();
        super.onBackPressed();
    }
}
