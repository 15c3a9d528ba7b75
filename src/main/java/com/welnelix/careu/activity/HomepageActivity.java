/*
 * Shows one user's profile page: a header with name, gender, avatar, and follow and fan counts, a
 * paged list of that user's posts, and actions to follow, message, block or edit. onCreate sends
 * the blacklist check, the profile request and the first post page request. Every reply comes back
 * through onHandlerResult, which picks its branch by comparing the returned HandleStatus with the
 * handle stored in a field when the request was sent. The replies fill the shared user, page and
 * isBlackList fields, which the click handlers then read. A praise is applied to its Article at
 * once and undone if the server refuses it or the request fails.
 */
package com.welnelix.careu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import chatuidemo.ui.ChatActivity;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welnelix.careu.CareU;
import com.welnelix.careu.R;
import com.welnelix.careu.adapter.ArticleListAdapter;
import com.welnelix.careu.adapter.BaseLoadMoreRecyclerViewAdapter;
import com.welnelix.careu.adapter.BaseRecyclerViewHolder;
import com.welnelix.careu.control.callback.HandlerCallBack;
import com.welnelix.careu.control.config.AppConfig;
import com.welnelix.careu.control.network.core.HandleStatus;
import com.welnelix.careu.control.network.core.volley.toolbox.ImageLoader;
import com.welnelix.careu.control.network.exception.ErrorException;
import com.welnelix.careu.dialog.ActionSheetDialog;
import com.welnelix.careu.entity.Article;
import com.welnelix.careu.entity.OwnPost;
import com.welnelix.careu.entity.User;
import com.welnelix.careu.listener.OnRecyclerItemClickListener;
import com.welnelix.careu.utils.ImageCache;
import com.welnelix.careu.utils.LoadingDialog;
import com.welnelix.careu.utils.ToastUtil;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomepageActivity extends StandardActivity implements View.OnClickListener,
        HandlerCallBack, ArticleListAdapter.OnPraiseListener, OnRecyclerItemClickListener<Article>,
        BaseLoadMoreRecyclerViewAdapter.OnRecyclerLoadMoreListener {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Request code for opening a post's detail screen; onActivityResult handles result codes 10003
     * and 10004 under it.
     */
    private final static int REQUEST_CODE_PRAISE = 2;
    /**
     * Used both as the request code and as the expected result code when opening
     * PersonalInfoActivity.
     */
    private static final int EDIT_DATA = 1;
    public static final int LAUNCH_ACTIVITY_FOR_DELETE = 1001;

    @Bind(R.id.homepage_follow_layout)
    View followLayout;

    @Bind(R.id.homepage_fan_layout)
    View fanLayout;

    @Bind(R.id.iv_attention)
    ImageView iv_attention;

    @Bind(R.id.rv_posts)
    RecyclerView rv_post;

    @Bind(R.id.iv_avatar)
    ImageView iv_avatar;

    @Bind(R.id.ll_message)
    LinearLayout ll_message;

    @Bind(R.id.ll_attention)
    LinearLayout ll_attention;

    @Bind(R.id.ll_more)
    LinearLayout ll_more;

    @Bind(R.id.ll_edit_info)
    LinearLayout ll_edit_info;

    private ArticleListAdapter articleAdapter;

    private ImageLoader imageLoader;
    private User user;

    /**
     * Page number for the next post request. It starts at 1, is replaced by the value
     * addMoreNotify returns after each page arrives, and is reset to 1 when the list is reloaded.
     */
    private int page = 1;
    /**
     * Id of the profile being shown. It is compared with AppConfig's uid to decide whether this is
     * the signed-in user's own page.
     */
    private int uid;

    private TextView name;
    private ImageView gender;
    private ImageView officalIcon;
    private TextView follow;
    private TextView fan;
    private LoadingDialog loadingDialog;
    private ImageView back;
    private boolean isChanged = false;
    /**
     * True when the blacklist check reports the user as blocked. It drives setViewState and the
     * label and action of the "more" sheet.
     */
    private boolean isBlackList = false;

    /**
     * Each handle below is replaced on every new request of its kind; onHandlerResult matches
     * replies by identity against these fields, so a reply to an older, replaced request no longer
     * matches.
     */
    private HandleStatus requestUserInfo;
    private HandleStatus requestOwnPost;
    private HandleStatus requestPraise;
    private HandleStatus requestFollow;
    private HandleStatus deleteHandleStatus;
    private HandleStatus checkBalckListStatus;
    private HandleStatus addBalckListStatus;
    private HandleStatus delBalckListStatus;

    @Bind(R.id.linearLayout_isMine)
    LinearLayout linearLayout_isMine;

    public static final String HEAD_IMAGE_URL = "head_image_url";
    public static final String NICK_NAME = "nick_name";
    private String picUrl;

    /**
     * A caller that omits this extra leaves uid at 0, because onCreate reads it with 0 as the
     * default.
     */
    public static void startActivity(Context context, int uid) {
        Intent intent = new Intent(context, HomepageActivity.class);
        intent.putExtra("UID", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_center);
        initView();
        imageLoader = CareU.getInstance().getImageLoader();
        uid = getIntent().getIntExtra("UID", 0);
        // The blacklist check is sent before the profile and posts; its reply may arrive in any
        // order relative to theirs.
        checkBalckListStatus = controlCenter.getRequestCenter().checkBalckList(uid,this);
        Log.e(TAG, "uid:" + uid);
        // The follow, message and more row is shown only for other users, and the edit row only on
        // the user's own page.
        if (uid == AppConfig.getInstance().getUid()) {
            linearLayout_isMine.setVisibility(View.GONE);
            ll_edit_info.setVisibility(View.VISIBLE);
        } else {
            linearLayout_isMine.setVisibility(View.VISIBLE);
            ll_edit_info.setVisibility(View.GONE);
        }
        requestUserInfo = controlCenter.getRequestCenter().requestUserInfo(uid, this);
        // Loads the first page, 15 posts per request; later pages use the same size from
        // onRecyclerLoadMore.
        requestOwnPost = controlCenter.getRequestCenter().requestUserOwnPost(page, 15, uid, this);
    }

    /**
     * Relies on the bound fields (iv_avatar, ll_message, rv_post and the others) already being
     * set, since it attaches listeners and the adapter to them.
     */
    private void initView() {
        loadingDialog = new LoadingDialog(this);
        back = (ImageView) findViewById(R.id.homepage_back);
        back.setOnClickListener(this);
        gender = (ImageView) findViewById(R.id.homepage_gender);
        officalIcon = (ImageView) findViewById(R.id.offical_icon);
        name = (TextView) findViewById(R.id.homepage_name);
        follow = (TextView) findViewById(R.id.homepage_follow_text);
        fan = (TextView) findViewById(R.id.homepage_fan_text);
        // picUrl starts as the signed-in user's picture and the avatar shows that picture. It is
        // replaced once requestUserInfo returns the viewed user's picture.
        picUrl = AppConfig.getInstance().getPictureUrl();
        ImageCache.getInstance(getApplicationContext()).loadImage(AppConfig.getInstance().getPictureUrl(), iv_avatar);
        ll_message.setOnClickListener(this);
        ll_attention.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        ll_edit_info.setOnClickListener(this);
        rv_post.setLayoutManager(new LinearLayoutManager(this));

        articleAdapter = new ArticleListAdapter(this, this);
        rv_post.setAdapter(articleAdapter);
        articleAdapter.setItemClickListener(this);
        // The shared load-more footer stays attached until onRecyclerLastPage removes it.
        articleAdapter.setFootView(CareU.getInstance().getLoadMoreView());
        articleAdapter.setLoadMoreListener(this);

        followLayout.setOnClickListener(this);
        fanLayout.setOnClickListener(this);
        iv_avatar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homepage_back:
                finish();
                break;
            case R.id.iv_avatar:
                // Tapping the avatar edits one's own profile; for anyone else it opens the picture
                // full-size, and does nothing until the profile has loaded.
                if (uid == AppConfig.getInstance().getUid()) {
                    Intent intentHP = new Intent(HomepageActivity.this, PersonalInfoActivity.class);
                    startActivityForResult(intentHP, EDIT_DATA);
                } else {
                    if (user != null) {
                        String pictureURL = user.getPictureURL();
                        ArrayList<String> imgs = new ArrayList<>();
                        imgs.add(pictureURL);
                        BigImgActivity.launchActivity(this, imgs, 0);
                    }
                }

                break;
            case R.id.homepage_follow_layout:
            case R.id.homepage_fan_layout:
                Intent intentFF = new Intent(this, FollowFanActivity.class);
                intentFF.putExtra("userID", uid);
                if (v.getId() == R.id.homepage_follow_layout) {
                    intentFF.putExtra("title", getApplicationContext().getResources().getText(R.string.follow));
                } else {
                    intentFF.putExtra("title", getApplicationContext().getResources().getText(R.string.fan));
                    // Opening one's own fan list also tells the server that the "FOLLOW" red point
                    // has been read.
                    if (uid == AppConfig.getInstance().getUid()) {
                        controlCenter.getRequestCenter().requestRedPointReaded(AppConfig.getInstance().getUid(), "FOLLOW", HomepageActivity.this);
                    }
                }
                startActivity(intentFF);
                break;
            case R.id.ll_message:
                // Chat opens only if the IM client reports an earlier login; goChatActivity
                // further requires the profile to be loaded.
                if (EMClient.getInstance().isLoggedInBefore()) {
                    goChatActivity();
                } else {
                    ToastUtil.showShort(R.string.im_not_login);
                }
                break;
            case R.id.ll_attention:
                // The same request is sent whether the user is currently followed or not; the
                // reply branch toggles the stored status.
                requestFollow = controlCenter.getRequestCenter().requestFollow(uid, this);
                break;
            case R.id.ll_more:
                // The sheet offers one item whose label and action both follow isBlackList at the
                // moment it is clicked.
                String s = isBlackList ? getString(R.string.black_item_del) : getString(R.string.black_item_add);
                new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(true).addSheetItem(s, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (isBlackList){
                                    delBalckListStatus = controlCenter.getRequestCenter().delBalckList(uid,HomepageActivity.this);
                                }else {
                                    addBalckListStatus = controlCenter.getRequestCenter().addBalckList(AppConfig.getInstance().getUid(),uid,HomepageActivity.this);
                                }
                            }
                        }).show();
                break;
            case R.id.ll_edit_info:
                Intent intentE = new Intent(HomepageActivity.this, PersonalInfoActivity.class);
                startActivityForResult(intentE, EDIT_DATA);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onHandlerResult(Object[] params, HandleStatus status, Object result) {
        // Any parse error, a missing key (the Boolean unboxes to null and throws) or a null result
        // leaves isBlackList unchanged. Blocking needs both isBlocked and status true; for example
        // isBlocked true with status false gives false.
        if(status == checkBalckListStatus){
            try {
                JSONObject jsonObject = JSONObject.parseObject(result.toString());
                boolean isBlocked = jsonObject.getBoolean("isBlocked");
                boolean state = jsonObject.getBoolean("status");
                isBlackList = isBlocked && state;
                setViewState();
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }else if (status == addBalckListStatus){
            // The flag and views change only when the server's status is true; a failed or
            // unreadable reply changes nothing and shows no message.
            if (parseJson(result.toString())){
                isBlackList = true;
                setViewState();
                ToastUtil.showShort(getString(R.string.add_blacklist));
            }
        }else if (status == delBalckListStatus){
            if (parseJson(result.toString())){
                isBlackList = false;
                setViewState();
                ToastUtil.showShort(getString(R.string.del_blacklist));
            }
        }else if (status == requestUserInfo) {
            // The reply is a list whose first element is the profile; later branches and
            // goChatActivity treat a non-null user as "profile loaded".
            user = ((User) ((ArrayList) result).get(0));
            name.setText(user.getNickName());
            // Users whose uid is in AppConfig's integer list get a red name and the extra icon.
            if (AppConfig.getInstance().getIntegerList().contains(uid)) {
                name.setTextColor(Color.RED);
                officalIcon.setVisibility(View.VISIBLE);
            } else {
                officalIcon.setVisibility(View.GONE);
            }
            follow.setText(user.getFollowNO() + "");
            fan.setText(user.getFansNO() + "");
            // A missing or empty sex shows the male icon; any other value than "MALE" shows the
            // female icon.
            if ("MALE".equals(user.getSex())) {
                gender.setImageResource(R.mipmap.male);
            } else if (TextUtils.isEmpty(user.getSex())) {
                gender.setImageResource(R.mipmap.male);
            } else {
                gender.setImageResource(R.mipmap.female);
            }

            ImageCache.getInstance(getApplicationContext()).loadImage(user.getPictureURL(), iv_avatar);
            picUrl = user.getPictureURL();

            // Only "FOLLOWING" shows the followed icon; "UNFOLLOW" and any other value show the
            // unfollowed one.
            if ("FOLLOWING".equals(user.getFollowStatus())) {
                iv_attention.setImageResource(R.mipmap.attentioned);
            } else if ("UNFOLLOW".equals(user.getFollowStatus())) {
                iv_attention.setImageResource(R.mipmap.attention);
            } else {
                iv_attention.setImageResource(R.mipmap.attention);
            }
        } else if (status == requestOwnPost) {
            OwnPost post = (OwnPost) result;
            Log.e(TAG, post.getCurrentPageNo() + "   requestOwnPost:" + post.getDatas().size());
            int currentPage = post.getCurrentPageNo();
            List<Article> articles = post.getDatas();
            // addMoreNotify receives the articles and the current page and returns the page to
            // request next; the returned value is stored as-is.
            page = articleAdapter.addMoreNotify(articles, page, 1);
        } else if (status == requestFollow && user != null) {
            try {
                JSONObject jsonObject = JSONObject.parseObject(result.toString());
                boolean state;
                // Success is judged only by http_status equal to 1.
                if (jsonObject.getIntValue("http_status") == 1){
                    state = true;
                }else{
                    state = false;
                }
                // Before the follow status is known the reply is only recorded, without touching
                // the icon or counts.
                if (user.getFollowStatus() == null) { //数据未获取 直接刷新 不修改
                    user.setFollowStatus(state ? "FOLLOWING" : "UNFOLLOW");
                } else if ("UNFOLLOW".equals(user.getFollowStatus()) && state) {
                    iv_attention.setImageResource(R.mipmap.attentioned);
                    user.setFollowStatus("FOLLOWING");
                    fan.setText((user.getFansNO()+1) + "");
                    user.setFansNO(user.getFansNO()+1);
                } else if ("FOLLOWING".equals(user.getFollowStatus()) && state) {
                    iv_attention.setImageResource(R.mipmap.attention);
                    user.setFollowStatus("UNFOLLOW");
                    fan.setText((user.getFansNO()-1) + "");
                    user.setFansNO(user.getFansNO()-1);
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        } else if (status == requestPraise) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(result.toString());
                // The praise is accepted when either http_status is 1 or status is true. Otherwise
                // the early increment made in onPraise is undone and the server's message is
                // shown.
                if (json.optInt("http_status", 0) == 1 || json.optBoolean("status", false)) {
                    articleAdapter.notifyDataSetChanged();
                } else {
                    revertPraise(status);
                    ToastUtil.showShort(json.optString("message"));
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                revertPraise(status);
            }
        } else if (status == deleteHandleStatus) {
            try {
                String resultString = (String) result;
                org.json.JSONObject job = new org.json.JSONObject(resultString);
                boolean isSuccess = job.optBoolean("status", false);
                if (isSuccess) {
                    // The article is taken from the handle rather than by position, because the
                    // list may have shifted since onDelete ran.
                    Article article = (Article) deleteHandleStatus.object;
                    delArticle(article);
                    ToastUtil.showShort(R.string.delete_card_success);
                } else {
                    // Shows the server's http_msg, or the local failure text when that key is
                    // absent.
                    String errorMessage = job.optString("http_msg", getResources().getString(R.string.delete_card_failed));
                    ToastUtil.showShort(errorMessage);
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
                ToastUtil.showShort(R.string.delete_card_failed);
            }
        }
        // Set after every reply, including ones that match no branch above.
        isChanged = true;
    }

    /**
     * Returns the reply's status flag and false for unparseable JSON, a null document or a missing
     * status key, because the null Boolean then fails to unbox and throws.
     */
    private boolean parseJson(String json){
        try {
            boolean state = JSONObject.parseObject(json).getBoolean("status");
            return state;
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onHandlerError(Object[] params, HandleStatus status, ErrorException errorException) {
        // Only a praise request needs rolling back; every error, whatever its request, shows the
        // no-network message.
        if (status != null && status == requestPraise) {
            revertPraise(status);
        }
        ToastUtil.showShort(R.string.no_network);

    }

    @Override
    public void onHandlerFinish(Object[] params, HandleStatus status) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onPraise(Article article) {
        // Signed-out users are sent to login; an already-praised article only shows a message.
        if (AppConfig.getInstance().isLogin()) {
            if (article.getIsPra() == 1) {
                ToastUtil.showShort("您已经点过赞了");
            } else {
                // The article is marked and counted before the request is sent, so the list shows
                // the praise at once. It is stored on the handle so revertPraise can find it
                // later; for example 7 praises become 8 now and go back to 7 on failure.
                article.setIsPra(1);
                article.setPranum(article.getPranum() + 1);
                requestPraise = controlCenter.getRequestCenter().requestPraise(article.getAutoid(), this);
                requestPraise.object = article;
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void revertPraise(HandleStatus status) {
        Article article = (Article) status.object;
        // Undoes only while the article is still marked as praised, so a second revert does not
        // lower the count again.
        if (article != null && article.getIsPra() == 1) {
            article.setIsPra(0);
            article.setPranum(article.getPranum() - 1);
            articleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAvatarClick(Article article) {

    }

    @Override
    public void onEdit(int article) {
        Log.e(TAG, "edit");
    }

    /**
     * The parameter is a list position, not an article id; the article at that position supplies
     * the id sent to the server and is kept on the handle.
     */
    @Override
    public void onDelete(int article) {
        loadingDialog.show();
        deleteHandleStatus = controlCenter.getRequestCenter().deleteCard(String.valueOf(articleAdapter.getData().get(article).getAutoid()), this);
        deleteHandleStatus.object = articleAdapter.getData().get(article);
    }

    private void delArticle(Article article) {
        if (article != null) {
            // Matches by autoid, so an Article returned from another screen still finds its copy
            // in the list.
            for (int i = 0; i < articleAdapter.getData().size(); i++) {
                if (articleAdapter.getData().get(i).getAutoid() == article.getAutoid()) {
                    Log.e(TAG, i + " position:" + article.getAutoid());
                    articleAdapter.getData().remove(i);
                    articleAdapter.notifyItemRemoved(i);
                    // Rebinds the rows from the removed index onward so their positions stay in
                    // step with the data.
                    articleAdapter.notifyItemRangeChanged(i, articleAdapter.getData().size());
                }
            }
        }
    }

    @Override
    public void onRecyclerViewClickListener(RecyclerView recyclerView, BaseRecyclerViewHolder baseRecyclerViewHolder, Article itemData, int position) {
        Intent intent = new Intent(this, ArticleInfoActivity.class);
        intent.putExtra("Article", itemData);
        intent.putExtra("position", position);
        startActivityForResult(intent, REQUEST_CODE_PRAISE);
    }

    @Override
    public void onRecyclerLoadMore(BaseLoadMoreRecyclerViewAdapter recyclerAdapter) {
        ToastUtil.showShort(R.string.loading_data);
        requestOwnPost = controlCenter.getRequestCenter().requestUserOwnPost(page, 15, uid, this);
    }

    @Override
    public void onRecyclerFirstLoad(BaseLoadMoreRecyclerViewAdapter recyclerAdapter, View footerView) {

    }

    @Override
    public void onRecyclerLastPage(BaseLoadMoreRecyclerViewAdapter recyclerAdapter, View footerView) {
        ToastUtil.showShort(R.string.no_more_data);
        // Removing the footer stops further load-more callbacks from being shown as loading.
        articleAdapter.setFootView(null);
    }

    private void goChatActivity() {
        // Needs the loaded profile for the nickname and picture passed to the chat screen.
        if (user == null) {
            return;
        }
        Intent intent = new Intent(HomepageActivity.this, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 1);
        bundle.putString("extra_nick_name", user.getNickName());
        bundle.putString("extra_head_image_url", user.getPictureURL());
        bundle.putString("me", AppConfig.getInstance().getPictureUrl());
        Log.e(TAG, "nick name:" + user.getNickName() + "    picture:" + user.getPictureURL());
        Log.e(TAG, "uid:" + uid);
        // The chat target is this profile's uid as a string, and "me" carries the signed-in user's
        // picture.
        bundle.putString("userId", uid + "");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Blocking hides the posts and stops the follow, fan, message and follow-toggle rows from
     * reacting; the more row stays clickable so the block can be undone.
     */
    private void setViewState(){
        rv_post.setVisibility(isBlackList? View.GONE : View.VISIBLE);
        followLayout.setClickable(!isBlackList);
        fanLayout.setClickable(!isBlackList);
        ll_message.setClickable(!isBlackList);
        ll_attention.setClickable(!isBlackList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies edits only to one's own page. Name and gender are read back from AppConfig, and
        // the posts are reloaded from page 1 when the picture URL differs from the one last shown.
        if (requestCode == EDIT_DATA && resultCode == EDIT_DATA) {
            if (uid == AppConfig.getInstance().getUid()) {
                name.setText(AppConfig.getInstance().getNickname());
                if (picUrl == null || !picUrl.equals(AppConfig.getInstance().getPictureUrl())) {
                    ImageCache.getInstance(getApplicationContext()).loadImage(AppConfig.getInstance().getPictureUrl(), iv_avatar);
                    // The reload is skipped when no posts are loaded yet.
                    if (articleAdapter.getData().size() > 0) {
                        articleAdapter.getData().clear();
                        articleAdapter.notifyDataSetChanged();
                        page = 1;
                        requestOwnPost = controlCenter.getRequestCenter().requestUserOwnPost(page, 15, uid, this);
                    }
                }
                // Any sex other than "MALE", including none, shows the female icon here.
                if ("MALE".equals(AppConfig.getInstance().getSex())) {
                    gender.setImageResource(R.mipmap.male);
                } else {
                    gender.setImageResource(R.mipmap.female);
                }
            }
        } else if (requestCode == REQUEST_CODE_PRAISE && resultCode == 10003) {
            try {
                int id = data.getIntExtra("AutoId", 0);
                if (articleAdapter.getData().size() > 0 && id > 0) {
                    for (Article article : articleAdapter.getData()) {
                        if (article.getAutoid() == id) {
                            Article praised = (Article) data.getSerializableExtra("Article");
                            article.setIsPra(praised.getIsPra());
                            article.setPranum(praised.getPranum());
                            articleAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_PRAISE && resultCode == 10004) {
            try {
                Article article = (Article) data.getSerializableExtra("Article");
                delArticle(article);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
