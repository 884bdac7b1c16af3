/*
 * Shows one forum comment in a list header and pages in its replies below it, and lets the user
 * post a reply or praise the comment. onCreate seeds the Pager at page 0 of 1, builds the reply
 * popup and the header view, hooks the handler to ForumNetworkRequests, and then initData issues
 * the first loadMore. Each request method sets forumBiz's type and handler before calling
 * forumBiz(...). The handler switches on msg.what to fill the header and append replies, append a
 * posted reply, or toast the praise result. The shared `page` object decides which page loadMore
 * asks for next, and each reply-list response replaces it.
 */
package com.obvetor.yosr.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopForumCommentListAdapter;
import com.obvetor.yosr.adapter.ShopForumPhotoGridviewAdapter;
import com.obvetor.yosr.adapter.ShopMyMessageLetterAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.custom.ui.ShopCustomOnItemListener;
import com.obvetor.yosr.custom.ui.ShopMyGridView;
import com.obvetor.yosr.custom.ui.ShopRoundImageView;
import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.model.ForumCommentData;
import com.obvetor.yosr.model.ForumCommentModel;
import com.obvetor.yosr.model.ForumData;
import com.obvetor.yosr.model.ForumReplyData;
import com.obvetor.yosr.model.ForumReplyModel;
import com.obvetor.yosr.model.Pager;
import com.obvetor.yosr.model.PraiseModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.popupwindow.ShopCommentPopupWindow;
import com.obvetor.yosr.utils.ShopKeyBoardUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener for the popup's close and send buttons; the header buttons are
 * routed through the annotated ShopClick method instead.
 */
public class ShopForumCommentDetailsActivity extends ShopBeanActivity implements View.OnClickListener {
    /**
     * Main content root; the handler shows it when a reply list arrives, and it is hidden whenever
     * the no-network stub is shown.
     */
    @ViewInject(R.id.comment_main)
    private View comment_main;
    private ShopUserModel mUser;
    /**
     * Comment id from the launching intent, sent with both the reply-list request and the reply
     * request.
     */
    private String comment_id;
    private ForumNetworkRequests forumBiz;
    /**
     * The comment shown in the header, replaced from every reply-list response that carries one;
     * replyComment falls back to it as the reply target and submitPraise reads its id.
     */
    private ForumCommentData.ForumCommentBean commentModel;
    /**
     * Backing list shared with commAdapter: the handler appends pages and posted replies to it,
     * and pull-down clears it.
     */
    private List<ForumCommentData.ForumCommentBean> commentList;
    @ViewInject(R.id.commentdetails_lv)
    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    private View topView;
    private TextView comment_no;
    private TextView user_nickname;
    private TextView comment_time;
    private TextView comment_content;
    @ViewInject(R.id.lou_text)
    private TextView lou_text;
    private TextView author;
    TextView theme_title_tv;
    View lin_v;
    RelativeLayout forum_theme_title_rl;
    private ShopRoundImageView userIocn;
    private ShopMyGridView photoGridView;
    /**
     * Reply target picked by tapping a reply row; null means the reply goes to the header comment,
     * and it is reset to null after a post or a cancel.
     */
    private ForumCommentData.ForumCommentBean comTemp;
    private EditText edittext;
    private TextView comment_ok;
    private List<ForumData.Pictures> pictures;
    private ForumReplyModel forumReplyModel;
    private ForumReplyData forumReplyData;
    private PraiseModel praiseModel;
    private ViewStub viewStub;
    /**
     * Paging state: onCreate and pull-down seed it to page "0" of "1", and each reply-list
     * response swaps in the server's pager.
     */
    private Pager page;
    /**
     * Created as a field, so it is bound to the thread that constructs the activity; every network
     * result for this screen arrives here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ForumNetworkRequests.FORUM_REPLAYLIST:
                    forumReplyModel = (ForumReplyModel) msg.obj;
                    if (forumReplyModel != null) {
                        comment_main.setVisibility(View.VISIBLE);
                        forumReplyData = forumReplyModel.getData();
                        // The header is refilled only when the response carries the comment
                        // itself, so a page without it leaves the header unchanged.
                        if (forumReplyData != null && forumReplyData.getComment() != null){
                            commentModel = forumReplyData.getComment();
                            pictures = forumReplyData.getComment().getPicture();
                            initView();
                        }
                        if(forumReplyData != null &&  forumReplyData.getList() != null){
                            commentList.addAll(forumReplyData.getList());
                            // Size is cumulative across pages, so pulling is disabled only when no
                            // reply has been loaded at all.
                            if(commentList.size() == 0){
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }else{
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        if(forumReplyData != null && forumReplyModel.getData().getPager() != null){
                            page = forumReplyModel.getData().getPager();
                            if(page != null){
                                // For any page after the first, a toast shows progress such as
                                // "2/5"; since `page` now holds page 2, the next loadMore asks for
                                // page 3.
                                if(!page.getPage().equals("1")){
                                    Toast.makeText(getApplicationContext(), page.getPage()+"/"+page.getPage_count(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        }
                    // Runs even when the model is null, so the list redraws after every reply-list
                    // message.
                    commAdapter.notifyDataSetChanged();
                    break;
                case ForumNetworkRequests.FORUM_COMMENT_ADD:
                    // Posting a reply: a result of "false" shows the server message; any other
                    // non-empty result appends the returned reply to the end of the list and turns
                    // both pull directions back on.
                    ForumCommentModel comment = (ForumCommentModel) msg.obj;
                    commAdapter.notifyDataSetChanged();
                    if (comment != null) {
                        if (!TextUtils.isEmpty(comment.getResult())){
                            if (comment.getResult().equals("false")) {
                                Toast.makeText(context, comment.getMessage() + "", Toast.LENGTH_LONG).show();
                            } else {
                                if(comment.getData() != null){
                                    commentList.add(comment.getData());
                                    commAdapter.notifyDataSetChanged();
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                Toast.makeText(context, "评论成功!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // Whatever the outcome, the keyboard and popup close and the target resets, so
                    // the next reply goes to the header comment again.
                    ShopKeyBoardUtils.closeKeybord(edittext, getApplicationContext());
                    comTemp = null;
                    edittext.setHint("");
                    edittext.clearFocus();
                    inputPop.close();
                    break;
                case ForumNetworkRequests.FORUM_PRAISE:
                    praiseModel = (PraiseModel) msg.obj;
                    if (praiseModel != null) {
                        // Only a result of exactly "true" counts as success; otherwise the toast
                        // joins the reason and the message.
                        if (!TextUtils.isEmpty(praiseModel.getResult()) && praiseModel.getResult().equals("true")) {
                            Toast.makeText(context, praiseModel.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, praiseModel.getReason() + praiseModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    // Any other message code is treated as a load failure: the retry stub replaces
                    // the content.
                    viewStub.setVisibility(View.VISIBLE);
                    comment_main.setVisibility(View.GONE);
                    break;
            }
            // Reached after every message, so a progress dialog opened before a request always
            // closes when its reply comes back.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };
    private String type;
    private ShopCommentPopupWindow inputPop;
    public CustomProgressDialog progressDialog = null;
    private ShopForumCommentListAdapter commAdapter;
    /**
     * Nickname of the thread author from the intent; the header shows the author badge when the
     * comment's user has this nickname.
     */
    private String authorName = "";
    /**
     * Set by loadMore to one past the current page, which is the page number it requests.
     */
    private int requestedPage = -1;
    private ShopForumPhotoGridviewAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_forum_commentdetails_activity);
        ViewUtils.inject(this);
        LayoutInflater inflate = LayoutInflater.from(this);
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage("加载中...");
        // Touching outside does not dismiss the dialog; only the back key cancels it, and the
        // listener consumes that key.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    progressDialog.cancel();
                    return true;
                }
                return false;
            }
        });
        // With page 0 of 1, the first loadMore computes 0+1 = 1, which is <= 1, so page 1 is
        // requested.
        page = new Pager();
        page.setPage("0");
        page.setPage_size("15");
        page.setPage_count("1");
        Intent intent = getIntent();
        comment_id = intent.getStringExtra("comment_id");
        authorName = intent.getStringExtra("author");
        // Any non-empty type makes the reply popup and keyboard open on the first window focus.
        type = intent.getStringExtra("type");
        //评论PopupWindow
        View inputView = inflate.inflate(R.layout.shop_popupwindow_comment_layout, null);
        // The popup is anchored to the activity's main layout.
        inputPop = new ShopCommentPopupWindow(ShopForumCommentDetailsActivity.this, (View) findViewById(R.id.shop_forum_comment_detalis_main), inputView);
        // Must run before initData, which uses topView, photoGridView and viewStub, all of which
        // are created here.
        initHeadview();
        //评论
        initInputView(inputView);

        // Type and handler are set here and again before each request, so the msg.what the handler
        // sees matches the latest call.
        forumBiz = ForumNetworkRequests.getInstance(this);
        forumBiz.setHandler(handler);
        forumBiz.setType(ForumNetworkRequests.FORUM_REPLAYLIST);
        initData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // type is cleared after the first use, so later focus changes do not reopen the popup.
        if (!TextUtils.isEmpty(type)) {
            inputPop.start();
            ShopKeyBoardUtils.openKeybord(edittext, getApplicationContext());
            type = "";
        }
    }

    /**
     * Wires the popup's close and send buttons to onClick and hides its picture-upload grid. The
     * send button is enabled only while the field is non-empty; whitespace-only text still enables
     * it, and onClick's trim check rejects that.
     */
    private void initInputView(View v) {
        v.findViewById(R.id.comment_top_ll).setOnClickListener(this);
        v.findViewById(R.id.shop_popupwindow_comment_cha).setOnClickListener(this);
        comment_ok = ((TextView) v.findViewById(R.id.shop_popupwindow_comment_ok));
        comment_ok.setOnClickListener(this);
        edittext = ((EditText) v.findViewById(R.id.shop_popupwindow_comment_edit));
        edittext.setHint("");
        v.findViewById(R.id.upload_pictures_gv).setVisibility(View.GONE);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                if (len == 0) {
                    comment_ok.setTextColor(0xffdfdfdf);
                    comment_ok.setEnabled(false);
                } else {
                    comment_ok.setTextColor(Color.BLACK);
                    comment_ok.setEnabled(true);
                }
            }
        });
    }

    /**
     * The back button finishes with a slide-out animation; the input bar and search button both
     * open the reply popup.
     */
    @OnClick({R.id.shop_forum_commentdetalis_back, R.id.right_img, R.id.input_ft, R.id.shop_all_evaluation_search})
    private void ShopClick(View v) {
        switch (v.getId()) {
            case R.id.shop_forum_commentdetalis_back:
                this.finish();
                overridePendingTransition(0, R.anim.push_right_out);
                break;
            case R.id.input_ft:
            case R.id.shop_all_evaluation_search:
                inputPop.start();
                break;
        }
    }

    @Override
    public void initView() {
        if (commentModel.getUser() != null) {
            ShopForumCommentDetailsActivity.imageLoader.getInstance().displayImage(commentModel.getUser().getIcon(), userIocn, options);
            user_nickname.setText(commentModel.getUser().getNickname());
        }
        comment_time.setText(commentModel.getCreate_time() + "");
        lou_text.setText(commentModel.getFloor() + "楼");
        comment_no.setText(commentModel.getFloor() + "楼");
        comment_content.setText(commentModel.getContent() + "");
        // The author badge is updated only when the comment has a user; otherwise it keeps its
        // previous visibility.
        if(commentModel != null && commentModel.getUser() != null){
            if (authorName.equals(commentModel.getUser().getNickname())) {
                author.setVisibility(View.VISIBLE);
            } else {
                author.setVisibility(View.GONE);
            }
        }

        //判断title来源是评论还是论坛
        if (ShopMyMessageLetterAdapter.message == 1) {
            forum_theme_title_rl.setVisibility(View.VISIBLE);
            lin_v.setVisibility(View.VISIBLE);
            theme_title_tv.setText("主题: " + forumReplyData.getSource().getTitle());
        } else {
            forum_theme_title_rl.setVisibility(View.GONE);
            lin_v.setVisibility(View.INVISIBLE);
        }

        // A new photo adapter is set only for a non-empty picture list, so an empty list leaves
        // the grid as it was.
        if (pictures != null && pictures.size() > 0) {
            photoAdapter = new ShopForumPhotoGridviewAdapter(context, pictures, ShopForumCommentDetailsActivity.bitmapUtils, 1);
            photoGridView.setAdapter(photoAdapter);
        }
    }

    @Override
    public void initData() {
        mUser = ShopUserModel.getInstance();
        // Pauses bitmap loading during flings but not during ordinary scrolling.
        photoGridView.setOnScrollListener(new PauseOnScrollListener(ShopForumCommentDetailsActivity.bitmapUtils, false, true));
        mUser = ShopUserModel.getInstance();

        // The list and adapter are created here, before the first request below, so the handler
        // always has a list to append to.
        commentList = new ArrayList<ForumCommentData.ForumCommentBean>();
        pictures = new ArrayList<ForumData.Pictures>();
        commAdapter = new ShopForumCommentListAdapter(this, commentList);
        mPullRefreshListView.setAdapter(commAdapter);
        commAdapter.setListener(new ShopCustomOnItemListener() {

            @Override
            public void onCustomItemClick(View view, int position) {
                // The position is used directly as an index into commentList; the hint becomes "回复
                // nickname :".
                comTemp = commentList.get(position);
                edittext.setHint("回复 " + comTemp.getUser().getNickname() + " :");
                inputPop.start();
            }
        });

        actualListView = mPullRefreshListView.getRefreshableView();
        // Adding the comment header to the inner ListView makes it scroll above the reply rows.
        actualListView.addHeaderView(topView);
        mPullRefreshListView.setAdapter(commAdapter);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loading_pro));
        // The last-updated label is restored from preferences, falling back to the current time
        // when nothing is saved.
        String label = ShopPreferencesUtil.getUserInfo("forumcomdetailsLabel");
        if (TextUtils.isEmpty(label)) {
            label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        }
        mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                ShopPreferencesUtil.saveUserInfo("forumcomdetailsLabel", label);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if(commentList != null && commentList.size() > 0){
                    commentList.clear();
                    commAdapter.notifyDataSetChanged();
                }
                page.setPage("0");
                page.setPage_size("15");
                page.setPage_count("1");
                loadMore();
                // GetDataTask ends the refresh animation after a fixed delay, independent of when
                // the network reply arrives.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
                new GetDataTask().execute();
            }

        });
        // Without a network connection, no request is made and the retry stub is shown instead.
        if (ShopNetUtil.checkNetWork(context)) {
            progressDialog.show();
            loadMore();
        } else {
            viewStub.setVisibility(View.VISIBLE);
            comment_main.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the no-network stub and the header view and wires the praise and theme-row clicks.
     * ViewStub.inflate works only once, so later visibility changes are made through setVisibility
     * on the stub.
     */
    private void initHeadview() {
        //无网络状态
        viewStub = (ViewStub) findViewById(R.id.map_stub_forum_comment_details);
        viewStub.inflate().findViewById(R.id.network_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewStub.setVisibility(View.GONE);
                // Steps the page back one before loadMore adds one, so the same page is retried:
                // "2" becomes 1 and page 2 is requested; "0" or "1" becomes 0 and page 1 is
                // requested.
                int previousPage = Integer.parseInt(page.getPage());
                previousPage--;
                if (previousPage < 1) {
                    previousPage = 0;
                }
                page.setPage(previousPage+"");
                progressDialog.show();
                loadMore();
            }
        });
        // The stub stays hidden until a failure or a missing network shows it.
        viewStub.setVisibility(View.GONE);
        topView = LinearLayout.inflate(this, R.layout.shop_forum_commentdetails_topview, null);
        userIocn = (ShopRoundImageView) topView.findViewById(R.id.user_iocn);
        comment_no = (TextView) topView.findViewById(R.id.comment_no);
        author = (TextView) topView.findViewById(R.id.author);
        user_nickname = (TextView) topView.findViewById(R.id.user_nickname);
        comment_time = (TextView) topView.findViewById(R.id.comment_time);
        comment_content = (TextView) topView.findViewById(R.id.comment_content);
        photoGridView = (ShopMyGridView) topView.findViewById(R.id.forum_photo_gv);
        forum_theme_title_rl = (RelativeLayout) topView.findViewById(R.id.forum_theme_title_rl);
        theme_title_tv = (TextView) topView.findViewById(R.id.forum_theme_title);
        lin_v = topView.findViewById(R.id.lin_v);

        // Praise button in the activity layout; it praises the header comment, so it needs
        // commentModel to be loaded.
        findViewById(R.id.shop_all_evaluation_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitPraise();
            }
        });

        // Opens the source thread with its source id and type_id "0"; this relies on
        // forumReplyData having been loaded.
        forum_theme_title_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(context, ShopForumCourseDetalisActivity.class);
                in.putExtra("source_id", forumReplyData.getSource().getSource_id());
                in.putExtra("type_id", "0");
                startActivity(in);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_popupwindow_comment_cha:
                ShopKeyBoardUtils.closeKeybord(edittext, getApplicationContext());
                comTemp = null;
                inputPop.close();
                break;
            case R.id.shop_popupwindow_comment_ok:
                if (mUser.getIsLogin()) {
                    if (edittext.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "内容不可为空!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    replyComment();
                    // Cleared only after replyComment has read the text into its request
                    // parameters.
                    edittext.setText("");
                } else {
                    skipActivity(ShopLoginActivity.class);
                }
                break;
        }
    }

    //发表评论
    private void replyComment() {
        String reply_id = "";
        if (comTemp != null && comTemp.getUser() != null && comTemp.getUser().getNickname() != null) {
            reply_id = "回复 " + comTemp.getUser().getNickname() + " :";
        } else {
            comTemp = commentModel;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", mUser.getUser_id());
        params.addBodyParameter("content", edittext.getText().toString().trim());
        params.addBodyParameter("comment_id", comment_id);
        params.addBodyParameter("reply_id", comTemp != null ? comTemp.getReply_id() : "");
        params.addBodyParameter("uuid", mUser.getUnique());
        params.addBodyParameter("device", mUser.getDevice());
        params.addBodyParameter("phonemodel", mUser.getPhonemodel());

        // This type selects the handler case that appends the returned reply and closes the popup.
        forumBiz.setType(ForumNetworkRequests.FORUM_COMMENT_ADD);
        forumBiz.setHandler(handler);
        forumBiz.forumBiz("http://api.example/api/story/comment_reply", params);
    }


    /**
     * 点赞
     */
    private void submitPraise() {
        Log.i("ForumComment", "点赞");

        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", mUser.getUser_id());
        params.addBodyParameter("type", "2");
        params.addBodyParameter("relation_id", commentModel.getComment_id());
        params.addBodyParameter("uuid", mUser.getUnique());
        params.addBodyParameter("device", mUser.getDevice());
        params.addBodyParameter("sex", mUser.getSex());
        params.addBodyParameter("phonemodel", mUser.getPhonemodel());
        forumBiz.setType(ForumNetworkRequests.FORUM_PRAISE);
        forumBiz.setHandler(handler);
        forumBiz.forumBiz("http://api.example/api/story/praise", params);
    }

    //加载更多
    private void loadMore() {
        String pag = "0";
        if (!TextUtils.isEmpty(page.getPage())) {
            pag = page.getPage();
        }
        requestedPage = Integer.parseInt(pag);
        requestedPage++;
        if(requestedPage <= Integer.parseInt(page.getPage_count())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("user_id", mUser.getUser_id());
            params.addBodyParameter("page", requestedPage + "");
            params.addBodyParameter("comment_id", comment_id);
            params.addBodyParameter("uuid", mUser.getUnique());
            params.addBodyParameter("device", mUser.getDevice());
            params.addBodyParameter("sex", mUser.getSex());
            params.addBodyParameter("phonemodel", mUser.getPhonemodel());
            forumBiz.setType(ForumNetworkRequests.FORUM_REPLAYLIST);
            forumBiz.setHandler(handler);
            forumBiz.forumBiz("http://api.example/api/story/replylist", params);
        }else{
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            Toast.makeText(getApplicationContext(), "数据已加载完!", Toast.LENGTH_LONG).show();
        }
    }

    //刷新监听
    private class GetDataTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            //这里可以模拟网络数据
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            mPullRefreshListView.onRefreshComplete();
            if (commAdapter != null) {
                commAdapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onResume() {
        // Umeng page tracking starts here and ends in onPause, so each visible period is counted
        // once.
        MobclickAgent.onPageStart("帖子详情回复");
        super.onResume();
    }
    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("帖子详情回复");
        super.onPause();
    }
}
