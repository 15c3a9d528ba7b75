/*
 * Shows one community post, the Article passed in the launching intent, together with its comment
 * thread. From here the user can like, comment, reply, copy or delete comments, edit or delete the
 * post, open its images full size and play its voice clip. initView reads the post, builds the
 * header view and wires every listener, and initData then settles edit/delete visibility and
 * creates the player. Each network request stores its returned HandleStatus in a field, and
 * onHandlerResult, onHandlerError and onHandlerFinish tell replies apart by comparing against
 * those fields. Unsent comment and reply text is kept in shared preferences per "postId-userId"
 * key with a timestamp.
 */
package com.welnelix.careu.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.CommentAdapter;
import com.welnelix.careu.audio.MediaPlayerUtil;
import com.welnelix.careu.audio.PlayVoiceListener;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.volley.toolbox.ImageLoader;
import com.welnelix.careu.control.network.core.volley.toolbox.NetworkImageView;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.ActionSheetDialog;
import com.welnelix.careu.entity.Article;
import com.welnelix.careu.entity.Comment;
import com.welnelix.careu.utils.BitmapUtils;
import com.welnelix.careu.utils.ImageCache;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.ScreenUtils;
import com.welnelix.careu.utils.SharedPreferencesUtil;
import com.welnelix.careu.utils.ToastUtil;
import com.welnelix.careu.view.PtrRefreshNormal;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for network replies, pull-to-refresh, clicks, comment-box text
 * changes and image-grid taps, so all of those events come back into this one instance and its
 * shared fields.
 */
public class ArticleInfoActivity extends StandardActivity implements HandlerCallBack,PtrHandler,View.OnClickListener, TextWatcher ,AdapterView.OnItemClickListener {

    private static final String TAG = ArticleInfoActivity.class.getSimpleName();

    /**
     * These five fields are assigned by ArticleInfoActivity$$ViewBinder from the activity layout
     * by resource id, so they must keep package or wider access.
     */
    @Bind(R.id.ptr_refresh)
    PtrRefreshNormal ptr_refresh;

    @Bind(R.id.rv_comments)
    RecyclerView rv_comments;

    @Bind(R.id.community_back)
    ImageView iv_back;

    @Bind(R.id.ed_comment)
    EditText ed_comment;

    @Bind(R.id.tv_post)
    TextView tv_post;

    private Article article;

    private CommentAdapter commentAdapter;

    private ArrayList<Comment> mComments;

    private Comment mComment;

    /**
     * Set to true after a like, comment, reply or comment deletion succeeds; setFinish reads it to
     * decide whether to report result 10003 to the caller.
     */
    private boolean isChanged = false;

    /**
     * Holds the post id only after a like succeeds; setFinish attaches the post to the result only
     * when this is above zero, so a comment alone returns a bare 10003.
     */
    private int mAutoId;

    /**
     * onHandlerResult matches the status it receives by reference against these fields, so a reply
     * is recognised only when its request's return value was stored here.
     */
    private HandleStatus requestCommentList,requestPraise,requestComment,deleteHandleStatus,delCommentStatus;

    private InputMethodManager mImm;

    private boolean mBack = true;
    private long mLastReplyEditTime;
    private Map<Integer,Map<Integer,String>> mMap;

    /**
     * Passed as the page size on every comment-list request, with no page index, so the screen
     * loads one page of up to this many comments.
     */
    private int pageSize = 500;

    private LoadingDialog loadingDialog;

    private int bbsid;
    /**
     * Id of the commenter being replied to, or -1 for a top-level comment; with bbsid it forms the
     * draft key, e.g. post 42 with no reply target gives "42--1".
     */
    private int mUserid = -1;
    /**
     * True while the comment box targets a reply to mComment; it chooses between requestComment
     * and requestReplyComment on post and picks the hint text.
     */
    private boolean mReply = false;
    /**
     * Row position of this post in the calling screen, taken from the "position" extra and -1 when
     * absent; a successful delete returns it with result 10004.
     */
    private int position;
    private HandleStatus requestReplyComment;
    private MediaPlayerUtil player;
    private List<String> mImgs;

    private ItemImgAdapter itemImgAdapter;
    private ImageLoader imageLoader;

    private View headView;
    NetworkImageView iv_avatar;
    ImageView iv_praise,iv_comment,imageView_hasVoice;
    RelativeLayout relativeLayout_voice;
    LinearLayout ll_location,linearLayout_editDelete;
    TextView tv_userName,tv_time,tv_location,tv_content,tv_praiseNum,tv_commNum,comment_count,textView_delete,textView_edit;
    GridView gv_img;

    /**
     * Compared with the boolean "status" field of the delete-post reply.
     */
    private static final boolean DELETE_SUCCESS = true;// 删除成功标识
    private static final String PUBLISH_SUCCESS = "0";// 发表成功标识

    // 跳转进来
    public static void launchActivity(Context context,Article article){
        // No "position" extra is added here, so a post opened this way keeps position -1 and a
        // successful delete simply finishes.
        Intent intent = new Intent(context,ArticleInfoActivity.class);
        intent.putExtra("Article",article);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_article_info);
        // Fetched before initView because initView uses it to load the avatar.
        imageLoader = CareU.getInstance().getImageLoader();
        initView();
        // Runs after initView so the header's edit/delete row it toggles already exists.
        initData();
    }


    private void initView() {
        // 从上一个界面拿数据
        Intent intent = getIntent();
        // When the extra is missing, article is null and the draft restore, loading dialog and
        // header fill below are all skipped.
        article = (Article) intent.getSerializableExtra("Article");

        if (article != null) {
            bbsid = article.getAutoid();
            position = intent.getIntExtra("position",-1);
            // mUserid is still -1 here, so this restores the post's top-level draft; a stored
            // draft of a single space is treated as no draft.
            if (getReply((bbsid+"-"+mUserid))!=null && !" ".equals(getReply(bbsid+"-"+mUserid))){
                ed_comment.setText(getReply(bbsid+"-"+mUserid));
                ed_comment.setSelection(getReply(bbsid+"-"+mUserid).length());
            } else {
                ed_comment.setText("");
                ed_comment.setHint(R.string.write_some_comment);
            }
            loadingDialog = new LoadingDialog(this);
        }

        ptr_refresh.setPtrHandler(this);
        ptr_refresh.disableWhenHorizontalMove(true);// 解决横向滑动和下拉刷新冲突
        commentAdapter = new CommentAdapter(this);
        rv_comments.setLayoutManager(new LinearLayoutManager(this));
        rv_comments.setAdapter(commentAdapter);

        // Touching the list leaves reply mode: a pending reply draft is saved under its own key,
        // mUserid returns to -1, the keyboard is hidden and the post's top-level draft is put back
        // in the box.
        rv_comments.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // saveReply builds its key from mUserid, so it must run before the reset or the
                // reply text would be filed under the top-level key.
                if (mUserid != -1) {
                    saveReply();
                    mUserid = -1;
                }
                if (mImm != null) {
                    mImm.hideSoftInputFromWindow(ArticleInfoActivity.this.getWindow()
                            .getDecorView().getWindowToken(), 0);
                    if (mReply) {
                        // mUserid has already been reset to -1, so this loads the top-level draft,
                        // not the reply draft.
                        String draft = getReply(bbsid+"-"+mUserid);
                        ed_comment.setText(draft != null ? draft : "");
                    }
                    ed_comment.setHint(R.string.write_some_comment);
                    mReply = false;
                }
                // Returning false leaves the touch to the list, so scrolling and row clicks still
                // work.
                return false;
            }
        });

        ed_comment.addTextChangedListener(this);

        commentAdapter.setOnRecyclerViewListener(new CommentAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                Log.d(TAG,"onItemClick :"+position);
                if (mComments != null){
                    // The -1 skips the header row set on the adapter; tapping the first comment
                    // row (position 1) selects mComments.get(0).
                    mComment = mComments.get(position-1);
                    // The new target's draft is read first, then saveReply files the current box
                    // text under the previous target's key, and only after that is mUserid
                    // switched.
                    String reply = getReply(bbsid+"-"+mComment.getUserid());
                    saveReply();
                    if (reply != null){
                        ed_comment.setText(reply);
                        ed_comment.setSelection(reply.length());
                    } else {
                        ed_comment.setText("");
                        ed_comment.setHint("回复"+mComment.getNickname()+"：");
                    }
                    mUserid = mComment.getUserid();
                    showEdit();
                    mReply = true;
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                Log.d(TAG,"onItemLongClick :"+position);
                showLongDialog(position);
                return true;
            }
        });

        getCommentList();

        // 创建并添加头部
        headView = LayoutInflater.from(this).inflate(R.layout.article_info_head,null);
        commentAdapter.setHeaderView(headView);

        // 初始化头部view
        iv_avatar = (NetworkImageView) headView.findViewById(R.id.iv_avatar);
        tv_userName = (TextView) headView.findViewById(R.id.tv_username);
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        tv_content = (TextView) headView.findViewById(R.id.tv_body);
        gv_img = (GridView) headView.findViewById(R.id.gv_img);
        tv_location = (TextView) headView.findViewById(R.id.tv_location);
        iv_praise = (ImageView) headView.findViewById(R.id.iv_praise);
        iv_comment = (ImageView) headView.findViewById(R.id.articleinfo_comment);
        textView_delete = (TextView) headView.findViewById(R.id.textView_delete);
        textView_edit = (TextView) headView.findViewById(R.id.textView_edit);
        imageView_hasVoice = (ImageView) headView.findViewById(R.id.imageView_hasVoice);
        relativeLayout_voice = (RelativeLayout) headView.findViewById(R.id.relativeLayout_voice);
        linearLayout_editDelete = (LinearLayout) headView.findViewById(R.id.linearLayout_editDelete);
        tv_praiseNum = (TextView) headView.findViewById(R.id.tv_praise_num);
        tv_commNum = (TextView) headView.findViewById(R.id.tv_comm_num);
        ll_location = (LinearLayout) headView.findViewById(R.id.ll_location);
        comment_count = (TextView) headView.findViewById(R.id.comment_count);

        // 设置默认图片
        iv_avatar.setDefaultImageResId(R.mipmap.default_head);
        iv_avatar.setErrorImageResId(R.mipmap.default_head);

        if (article != null){
            // 设置数据
            tv_userName.setText(article.getNickname());
            tv_content.setText(article.getContent());

            if (article.getFile_full_url() != null) {
                iv_avatar.setImageUrl(article.getFile_full_url(), imageLoader);
            } else {
                iv_avatar.setImageUrl(article.getHeadimg(), imageLoader);
            }
            tv_praiseNum.setText(article.getPranum()+"");
            tv_commNum.setText(article.getComnum()+"");

            comment_count.setText(getString(R.string.total)+ article.getComnum() +getString(R.string.comments));
            // The creation time is split at 'T' and only the date part is kept with dashes turned
            // to dots, e.g. "YYYY-MM-DDThh:mm" shows as "YYYY.MM.DD".
            String[] s = article.getCt().split("T");
            tv_time.setText(s[0].replace("-","."));

            // The location row is hidden when the location is empty or equals the default location
            // string.
            if (TextUtils.isEmpty(article.getLocation()) || article.getLocation().equals(getString(R.string.location))){
                ll_location.setVisibility(View.GONE);
            } else {
                ll_location.setVisibility(View.VISIBLE);
                tv_location.setText(article.getLocation());
            }

            // 如果上传图片
            if (!"".equals(article.getImgs())){
                gv_img.setVisibility(View.VISIBLE);
                // Images arrive as one ';'-separated string, e.g. "a.jpg;b.jpg" gives two grid
                // cells; split drops trailing empty entries, so "a.jpg;" still gives one.
                String[] sourceStrArray = article.getImgs().split(";");
                mImgs = new ArrayList<>();
                for (int i = 0; i < sourceStrArray.length; i++) {
                    mImgs.add(sourceStrArray[i]);
                }
                itemImgAdapter = new ItemImgAdapter(mImgs);
                gv_img.setAdapter(itemImgAdapter);
                itemImgAdapter.notifyDataSetChanged();
            } else {
                gv_img.setVisibility(View.GONE);
            }


            // An isPra value of 1 means the current user has liked the post.
            if (article.getIsPra() == 1){
                iv_praise.setImageResource(R.mipmap.parised);
            } else {
                iv_praise.setImageResource(R.mipmap.praise);
            }
            // The voice row appears only when the voice path is non-null and not blank.
            if (article.getVoice() == null || "".equals(article.getVoice().trim())){
                relativeLayout_voice.setVisibility(View.GONE);
            } else {
                relativeLayout_voice.setVisibility(View.VISIBLE);
            }
            imageView_hasVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVoice(article.getVoice(),imageView_hasVoice);
                }
            });
            // The edit/delete row is set here by creator id; initData sets it again by sender id
            // afterwards, and that later setting is what stays.
            if (AppConfig.getInstance().getUid() != article.getCreator_id()){
                linearLayout_editDelete.setVisibility(View.GONE);
            } else {
                linearLayout_editDelete.setVisibility(View.VISIBLE);
            }
        }

        // 点击事件
        iv_avatar.setOnClickListener(this);
        iv_praise.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_post.setOnClickListener(this);
        textView_delete.setOnClickListener(this);
        textView_edit.setOnClickListener(this);
        gv_img.setOnItemClickListener(this);
    }

    private void initData() {
        // 判断是否显示编辑和删除的布局
        if (AppConfig.getInstance().getUid() != article.getSender()){
            linearLayout_editDelete.setVisibility(View.GONE);
        } else {
            linearLayout_editDelete.setVisibility(View.VISIBLE);
        }
        player = new MediaPlayerUtil();
    }

    /**
     * Offers Delete only when the current user wrote the comment; Copy is always offered and puts
     * the comment text on the clipboard as plain text. The same -1 header offset applies to
     * position.
     */
    private void showLongDialog(int position) {
        if (mComments != null){
            mComment = mComments.get(position-1);
        }
        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.builder().setCancelable(false).setCanceledOnTouchOutside(true);
        if (AppConfig.getInstance().getUid() == mComment.getUserid()) {
            dialog.addSheetItem(getString(R.string.delete), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            delComment(mComment);
                        }
                    });
        }
        dialog.addSheetItem(getString(R.string.common_copy), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData myClip = ClipData.newPlainText("text", mComment.getContent());
                        cmb.setPrimaryClip(myClip);
                    }
                });

        dialog.show();

    }

    /**
     * Sends the commenter's id and the comment's id; the reply comes back to onHandlerResult under
     * delCommentStatus.
     */
    private void delComment(Comment m) {
        delCommentStatus = controlCenter.getRequestCenter().delComment(m.getUserid(),m.getAutoid(), this);
    }

    private void getCommentList() {
        requestCommentList = controlCenter.getRequestCenter().requestCommentList(bbsid, pageSize, this);
    }

    /**
     * Flips the local like state and count, e.g. liked with 5 likes becomes unliked with 4; the
     * count is clamped so it never drops below 0.
     */
    private void resetPraiseState() {
        int praiseNum = article.getPranum();
        if (1 == article.getIsPra()) {
            article.setIsPra(0);
            praiseNum--;
            if (praiseNum < 0){
                praiseNum = 0;
            }
            iv_praise.setImageResource(R.mipmap.praise);
        } else {
            article.setIsPra(1);
            praiseNum++;
            if (praiseNum < 0){
                praiseNum = 0;
            }
            iv_praise.setImageResource(R.mipmap.parised);
        }
        article.setPranum(praiseNum);
        tv_praiseNum.setText(praiseNum+"");
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        Log.e(TAG,"result:"+result);
        Log.e(TAG,"user id:"+ AppConfig.getInstance().getUid());
        if (status == requestCommentList){
            // Kept in mComments because the row click and long-click handlers index it by row.
            mComments = (ArrayList<Comment>) result;
            commentAdapter.refreshDataNotify(mComments);

        } else if (status == requestPraise) {
            loadingDialog.dismiss();
            // The reply body is not read: any result for requestPraise flips the local like state
            // and marks the post changed.
            resetPraiseState();
            isChanged = true;
            mAutoId = article.getAutoid();

        } else if (status == requestComment || status == requestReplyComment) {
            Log.e(TAG,"comment");
            try {
                JSONObject job = new JSONObject((String)result);
                int http_status = job.optInt("http_status");
                // On http_status 1 the list is reloaded and the count is bumped from the header's
                // displayed text, e.g. "7" becomes "8" in both count views.
                if (1 == http_status) {
                    getCommentList();
                    isChanged = true;
                    int commNum = Integer.valueOf(tv_commNum.getText().toString());
                    tv_commNum.setText(String.valueOf(commNum + 1));
                    comment_count.setText(getString(R.string.total)+ (commNum+1) +getString(R.string.comments));
                } else {
                    String errorMessage ;
                    if (job != null) {
                        errorMessage = job.optString("http_msg");
                        getCommentList();
                    } else {
                        errorMessage = getResources().getString(R.string.replay_failed);
                    }
                    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This runs after every comment or reply result, success, failure or parse error
            // alike, so the keyboard is hidden and the box cleared whenever the decor view exists.
            View view = getWindow().peekDecorView();

            if (null != view) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                ed_comment.setText("");
            }
        } else if (status == deleteHandleStatus){
            loadingDialog.dismiss();
            Log.e(TAG,"delete");
            try {
                JSONObject job = new JSONObject((String)result);
                boolean deleteStatus = job.optBoolean("status", false);
                if (deleteStatus == DELETE_SUCCESS) {
                    // Result 10004 with the position and post is set only when this screen was
                    // opened with a position; otherwise it just finishes with no result.
                    if (position != -1) {
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("Article",article);
                        setResult(10004, intent);
                        finish();
                        ToastUtil.showShort(R.string.delete_card_success);
                    } else {
                        finish();
                    }
                } else {
                    String errorMessage ;
                    if (job != null) {
                        errorMessage = job.optString("http_msg");
                    } else {
                        errorMessage = getResources().getString(R.string.delete_failed);
                    }
                    ToastUtil.showShort(errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (status == delCommentStatus){
            try {
                // On http_status 1 the list is reloaded and the displayed count drops by one; any
                // other code is ignored without a message.
                JSONObject o = new JSONObject(result.toString());
                int code = o.optInt("http_status",0);
                if (code == 1){
                    getCommentList();
                    isChanged = true;
                    int commNum = Integer.valueOf(tv_commNum.getText().toString());
                    tv_commNum.setText(String.valueOf(commNum - 1));
                    comment_count.setText(getString(R.string.total)+ (commNum-1) +getString(R.string.comments));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Called after every result so the pull-to-refresh header is released no matter which
        // request answered.
        ptr_refresh.refreshComplete();
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        if (requestCommentList == status){
            // Only comment-list failures show a toast, and not for error code 100002; errors from
            // other requests only release the refresh header.
            if (errorException.getCode() != 100002){
                ToastUtil.showShort(R.string.no_network);
            }
        }

        ptr_refresh.refreshComplete();

    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        // Delete and like are the two requests that show the loading dialog, so only they dismiss
        // it here.
        if (status == deleteHandleStatus || status == requestPraise) {
            loadingDialog.dismiss();
        }
        ptr_refresh.refreshComplete();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks rv_comments rather than the passed content view, so a pull starts only when the
        // comment list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, rv_comments, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh reloads only the comments; the header still shows the post data from the
        // intent.
        getCommentList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.community_back:
                // 返回
                setFinish(isChanged);
                break;
            case R.id.tv_post:
                // 发布 or 回复
                String content = ed_comment.getText().toString();
                Log.e(TAG,"tv_post:"+content);
                // Only an exactly empty string is rejected; text made of spaces is still sent.
                if ("".equals(content)) {
                    Toast.makeText(this, getString(R.string.enter_something), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!mReply) {
                        requestComment = controlCenter.getRequestCenter().requestComment(bbsid,content,this);
                    } else {
                        // 调用回复接口
                        Log.d(TAG,"context" + content+"");
                        // The reply is prefixed with the reply label and the target's nickname,
                        // then sent along with the target's user id.
                        content = getString(R.string.replay)+mComment.getNickname()+"："+content;
                        requestReplyComment = controlCenter.getRequestCenter().requestReplyComment(bbsid,content,mComment.getUserid(),this);
                    }
                }
                break;
            case R.id.iv_avatar:
                // 跳转个人主页
                int userid = article.getSender();
                Intent intent = new Intent(this, HomepageActivity.class);
                intent.putExtra("UID", userid);
                startActivity(intent);
                break;
            case R.id.textView_delete:
                // 删除
                loadingDialog.show();
                // The post id is sent as a string; the loading dialog shown above stays up until
                // the result or finish callback.
                deleteHandleStatus = controlCenter.getRequestCenter().deleteCard(String.valueOf(article.getAutoid()), this);
                break;
            case R.id.textView_edit:
                // 编辑: the result of PublishActivity goes to whoever opened this screen
                startActivity(new Intent(this, PublishActivity.class).putExtra("Article", article).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                finish();
                break;
            case R.id.iv_praise:
                // 点赞
                loadingDialog.show();
                // The same call is used to like and to unlike; resetPraiseState decides the
                // direction from the local state.
                requestPraise = controlCenter.getRequestCenter().requestPraise(bbsid, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once the box is empty, the hint names mComment's nickname in reply mode, or shows the
        // default comment hint otherwise.
        if (ed_comment.getText() == null || ed_comment.getText().toString().equals("")){
            if (mReply){
                ed_comment.setHint(getString(R.string.replay)+mComment.getNickname()+"：");
            } else {
                ed_comment.setHint(R.string.write_some_comment);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // The grid only has cells when mImgs was built as an ArrayList in initView, so the cast
        // holds; the tapped cell index becomes the start image.
        ArrayList<String> str = (ArrayList<String>) mImgs;
        BigImgActivity.launchActivity(this,str,pos);
    }

    /**
     * Sets the clip path and a listener: startRecord switches the icon to the animated drawable
     * and starts it, and stopRecord restores the static sound icon, catching and printing any
     * exception from the cast or stop.
     */
    private void playVoice(String path ,final ImageView v){
        player.SetRecordPath(path);
        player.setmPlayVoiceListener(new PlayVoiceListener() {
            @Override
            public void startRecord() {
                v.setImageResource(R.drawable.play_voice_animation);
                AnimationDrawable anim = (AnimationDrawable)v.getDrawable();
                anim.start();
            }

            @Override
            public void stopRecord() {
                v.setImageResource(R.mipmap.sound3);
                try {
                    AnimationDrawable anim = (AnimationDrawable) v.getDrawable();
                    if (anim != null){
                        if (anim.isRunning()){
                            anim.stop();
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed through setFinish so the result and draft save match the on-screen back
        // button; returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setFinish(isChanged);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Result 10003 is set only when isChanged; the post is attached only if a like set mAutoId.
     * The current draft is saved under the current key before finishing.
     */
    private void setFinish(boolean isChanged) {

        if (isChanged) {
            if (mAutoId > 0) {
                setResult(10003, new Intent().putExtra("AutoId", article.getAutoid()).putExtra("Article", article));
            } else {
                setResult(10003);
            }

        }
        saveReply();
        finish();
    }

    /**
     * Makes the comment box focusable in touch mode, focuses it and asks the input method to show
     * the keyboard for it.
     */
    public void showEdit(){
        mBack = false;
        ed_comment.setFocusable(true);
        ed_comment.setFocusableInTouchMode(true);
        ed_comment.requestFocus();
        mImm = (InputMethodManager) ed_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mImm.showSoftInput(ed_comment, 0);
    }

    /**
     * Stores the box text, "-:-" and the current milliseconds under "bbsid-mUserid", e.g. "hi" at
     * 1000 ms gives "hi-:-1000". The key is added to AppConfig's key list first if it is not
     * there. An empty box is stored too, and getReply reads that as no draft.
     */
    private void saveReply() {
        String etReply = ed_comment.getText().toString();
        long currentTimeMillis = System.currentTimeMillis();
        String key = bbsid+"-"+mUserid;
        if (!AppConfig.getInstance().getKeyList().contains(key)) {
            AppConfig.getInstance().addKey(key);
        }
        SharedPreferencesUtil.getInstance().write(bbsid+"-"+mUserid,etReply+"-:-"+currentTimeMillis);
    }
    /**
     * 获取回复的内容，过滤超过6小时的自动清空
     */
    private String getReply(String key) {

        // Returns null when there is no entry, the text is empty, or the entry is six hours
        // (21,600,000 ms) old or older. An entry that does not split into exactly two parts on
        // "-:-", such as text that itself contains "-:-", keeps the empty reply and yields null.
        long currentTimeMillis = System.currentTimeMillis();
        String sp = SharedPreferencesUtil.getInstance().get(key);
        if (sp.equals("")){
            return null;
        } else {
            String [] s = sp.split("-:-");
            String reply = "";
            long lastTime = 0;
            if (s.length == 2){
                reply = s[0];
                lastTime = Long.valueOf(s[1]);
            }
            if (currentTimeMillis - lastTime < 60 * 60 * 6 * 1000){
                return reply.equals("") ? null : reply;
            } else {
                return null;
            }
        }
    }

    /**
     * Shows the post's image URLs in the header grid; every getView call inflates a fresh cell and
     * does not reuse convertView.
     */
    public class ItemImgAdapter extends BaseAdapter {

        private List<String> imgs;
        private ImageView image;

        public ItemImgAdapter(List<String> imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public Object getItem(int position) {
            return imgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(ArticleInfoActivity.this).inflate(R.layout.item_grid_img, null);
            image = (ImageView) view.findViewById(R.id.iv_pic);
            // A single image is loaded through a listener that resizes the bitmap with BitmapUtils
            // and shows it CENTER_INSIDE; with several images, each cell is a fixed 100×100 dp
            // tile loaded straight into the view.
            if (imgs.size() == 1) {
                image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageCache.getInstance(ArticleInfoActivity.this).loadImage(imgs.get(position),new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        Bitmap bm = BitmapUtils.resizeImage(bitmap);
                        image.setImageBitmap(bm);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else {
                image.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp2px(100), ScreenUtils.dp2px(100)));
                ImageCache.getInstance(ArticleInfoActivity.this).loadImage(imgs.get(position),image);
            }

            return view;
        }
    }
}
