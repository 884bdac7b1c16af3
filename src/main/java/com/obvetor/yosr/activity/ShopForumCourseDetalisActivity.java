/*
 * Shows one forum post: a header with author, title, text, pictures and related goods, then a
 * paged, pull-to-refresh list of comments, with controls to reply, like, collect, report and
 * share. onCreate builds the header, the comment input popup and the per-row action popup.
 * initView then sets up adapters and paging, and initData picks the back label and loads page 1
 * through loadMore. Every request goes through ForumNetworkRequests to the single handler, which
 * switches on msg.what and updates the shared state: comModels, page, fourmlist, isPraise and
 * isCollect. Images attached to a comment live in the static lists ShopImageUtils.urls and bmps,
 * whose first two entries are empty.
 */
package com.obvetor.yosr.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obvetor.yosr.adapter.AdapterSavePhotoVideoGrid;
import com.obvetor.yosr.adapter.ShopForumCommentAdapter;
import com.obvetor.yosr.adapter.ShopForumPhotoGridviewAdapter;
import com.obvetor.yosr.adapter.ShopMyMessageLetterAdapter;
import com.obvetor.yosr.adapter.ShopforumGoodsAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.custom.ui.ShopCustomOnItemListener;
import com.obvetor.yosr.custom.ui.ShopMyListView;
import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.model.CollectionModel;
import com.obvetor.yosr.model.ForumCommentData;
import com.obvetor.yosr.model.ForumCommentModel;
import com.obvetor.yosr.model.ForumData;
import com.obvetor.yosr.model.ForumDetalisData;
import com.obvetor.yosr.model.ForumDetalisModel;
import com.obvetor.yosr.model.Pager;
import com.obvetor.yosr.model.PraiseModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.popupwindow.ShopCommentPopupWindow;
import com.obvetor.yosr.utils.ShopDensityUtils;
import com.obvetor.yosr.utils.ShopImageUtils;
import com.obvetor.yosr.utils.ShopKeyBoardUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.obvetor.yosr.utils.ShopPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privaren.YouSe.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fields used here but not declared in this class, such as context, imageLoader, options and
 * bitmapUtils, and the method skipActivity, are inherited through ShopBeanActivity.
 */
public class ShopForumCourseDetalisActivity extends ShopBeanActivity implements OnClickListener {
    /**
     * Its text, set in initData from type_id, decides which exit animation the back button and the
     * back key play.
     */
    @ViewInject(R.id.back_text)
    private TextView back_text;

    /**
     * The xUtils OnClick annotation binds this method to the listed view ids when ViewUtils.inject
     * runs in onCreate, so it only works after that call.
     */
    @OnClick({R.id.shop_forum_detalis_back, R.id.author_forum, R.id.collect_ll, R.id.report_forum_bt, R.id.share_forum_bt,
            R.id.shop_all_evaluation_search, R.id.input_ft, R.id.shop_all_evaluation_send, R.id.collect_forum_bt})
    private void ShopClick(View v) {
        switch (v.getId()) {
            // When the label is "返回" (type_id "0") the screen slides out to the right; for any
            // other label it slides out through the top.
            case R.id.shop_forum_detalis_back:
                finish();
                if (back_text.getText().toString().equals("返回")) {
                    overridePendingTransition(0, R.anim.push_right_out);
                } else {
                    overridePendingTransition(0, R.anim.push_top_out);
                }
                break;
            case R.id.author_forum:
                // Toggles author-only mode and reloads from scratch: the list is cleared and page
                // is reset to "0" with page_count "1", so loadMore computes requestedPage 1 and 1
                // <= 1 lets the request through before any server pager is known.
                mPullRefreshListView.setMode(Mode.BOTH);
                if (comModels != null && comModels.size() > 0) {
                    comModels.clear();
                    commentadapter.notifyDataSetChanged();
                }
                page.setPage("0");
                page.setPage_size("15");
                page.setPage_count("1");
                // author is sent to the server as-is: "1" asks for the author's posts only and "0"
                // for all of them, and the icon switches to match.
                if (author.equals("0")) {
                    author = "1";
                    author_forum.setImageResource(R.drawable.louz_);
                } else {
                    author = "0";
                    author_forum.setImageResource(R.drawable.louz);
                }
                progressDialog.show();
                loadMore();
                break;
            // The collect_ll area only opens or closes the share panel; the actual favorite
            // request comes from collect_forum_bt.
            case R.id.collect_ll:
                showOrHide();
                break;
            case R.id.report_forum_bt:
                showOrHide();
                // Type "0" with fourmlist reports the whole post; the row popup reports a single
                // comment with type "1" instead.
                Intent intent = new Intent(getApplicationContext(), ShopForumReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                bundle.putSerializable("comModels", null);
                bundle.putSerializable("fourmlist", fourmlist);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                break;
            case R.id.share_forum_bt:
                showShare();
                showOrHide();
                break;
            case R.id.collect_forum_bt:
                // collectTag 0 tells the FAVORATE reply in the handler that the request came from
                // the share panel, so the panel is toggled closed afterwards.
                if (mUser.getIsLogin()) {
                    collectTag = 0;
                    collectForum();
                } else {
                    skipActivity(ShopLoginActivity.class);
                }
                break;
            case R.id.input_ft:
            case R.id.shop_all_evaluation_search:// 显示回复框
                // Shows the picture grid and opens the comment input popup with an empty hint.
                upload_pictures_gv.setVisibility(View.VISIBLE);
                comment_edit.setHint("");
                inputPop.start();
                break;
            case R.id.shop_all_evaluation_send:
                // This id belongs to the like icon, which onCreate also stores as zan_img, so the
                // button sends a like or an unlike depending on isPraise.
                submitPraise();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key uses the same exit animation as the back button; the method returns false
        // for every key, including back after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (back_text.getText().toString().equals("返回")) {
                overridePendingTransition(0, R.anim.push_right_out);
            } else {
                overridePendingTransition(0, R.anim.push_top_out);
            }
        }
        return false;
    }

    @ViewInject(R.id.collect_forum_bt)
    private TextView collect_forum_tv;
    @ViewInject(R.id.author_forum)
    private ImageView author_forum; // 楼主
    @ViewInject(R.id.comment_lv)
    private PullToRefreshListView mPullRefreshListView; // 列表
    @ViewInject(R.id.course_main)
    private View course_main;
    private GridView upload_pictures_gv;// 上传图片
    private AdapterSavePhotoVideoGrid upAdapter;
    private ShopforumGoodsAdapter goodsAdapter;
    private List<ForumDetalisData.ForumGoods> goods; // 相关商品
    private ShopForumPhotoGridviewAdapter photoAdapter;
    private List<ForumData.Pictures> pictures;// 图片
    private String forum_id;
    private ListView actualListView;// 列表
    private Drawable imgTop;
    /**
     * Runs on the main thread and receives every network result. msg.what selects the reply type:
     * topic page, comment add, praise or favorite. Any other value shows the reload stub and hides
     * the content. After any case the loading dialog is dismissed, so each request that showed it
     * clears it here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // One page of the topic. The header and pictures are rebuilt from source on every
                // page, page is replaced by the server's pager, and comments are appended, so
                // callers clear comModels before asking for page 1.
                case ForumNetworkRequests.FORUM_TOPIC:
                    forumDetalisModel = (ForumDetalisModel) msg.obj;
                    System.out.println(forumDetalisModel);
                    if (forumDetalisModel != null) {
                        course_main.setVisibility(View.VISIBLE);
                        // Passing fourmlist to the adapter and the header here matters because the
                        // comment adapter was created in initView while fourmlist was still null.
                        if (forumDetalisModel.getData().getSource() != null) {
                            fourmlist = forumDetalisModel.getData().getSource();
                            if (fourmlist != null) {
                                commentadapter.setFourmlist(fourmlist);
                                heanView();

                                if (fourmlist.getPictures() != null && fourmlist.getPictures().size() > 0) {
                                    // Pictures are replaced rather than appended, so loading page
                                    // 3 does not repeat the post's images.
                                    if (pictures != null && pictures.size() > 0) {
                                        pictures.clear();
                                    }
                                    pictures.addAll(fourmlist.getPictures());
                                    photoAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        if (forumDetalisModel.getData().getPager() != null) {
                            // The server pager replaces the local one, so the next loadMore counts
                            // from the page just received and stops at the server's page_count.
                            page = forumDetalisModel.getData().getPager();
                            if (page != null) {
                                // Every page after the first shows progress as page/page_count,
                                // for example "2/5".
                                if (!page.getPage().equals("1")) {
                                    Toast.makeText(getApplicationContext(), page.getPage() + "/" + page.getPage_count(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        if (forumDetalisModel.getData().getList() != null) {
                            comModels.addAll(forumDetalisModel.getData().getList());
                            // With no comments at all, pulling is switched off entirely; otherwise
                            // both pull directions stay active.
                            if (comModels.size() == 0) {
                                mPullRefreshListView.setMode(Mode.DISABLED);
                            } else {
                                mPullRefreshListView.setMode(Mode.BOTH);
                            }
                            commentadapter.notifyDataSetChanged();
                        }
						/*
						* 相关商品信息
						*/
                        if (forumDetalisModel.getData().getGoods() != null) {
                            // Goods are shown only when the reply has a goods list, and that list
                            // replaces the previous one.
                            xg_goods_rl.setVisibility(View.VISIBLE);
                            if (goods != null && goods.size() > 0) {
                                goods.clear();
                            }
                            goods.addAll(forumDetalisModel.getData().getGoods());
                            goodsAdapter.notifyDataSetChanged();
                        } else {
                            xg_goods_rl.setVisibility(View.GONE);
                        }
                    }
                    break;
                // On a "false" result the server's reason is shown. On success, the returned
                // comment is added to the end of the list only when data is present and audit is
                // "0"; otherwise only the server message is shown. In every case the keyboard and
                // the input popup are closed and the attached images are reset.
                case ForumNetworkRequests.FORUM_COMMENT_ADD:
                    ForumCommentModel forumModel = (ForumCommentModel) msg.obj;
                    if (forumModel != null && !TextUtils.isEmpty(forumModel.getResult())) {
                        if (forumModel.getResult().equals("false")) {
                            Toast.makeText(context, forumModel.getReason() + "", Toast.LENGTH_LONG).show();
                        } else {
                            if (forumModel.getData() != null && forumModel.getAudit().equals("0")) {
                                ForumCommentData comm = new ForumCommentData();
                                comm.type = "comment";
                                comm.data = forumModel.getData();
                                comModels.add(comm);
                                commentadapter.notifyDataSetChanged();
                            }
                            mPullRefreshListView.setMode(Mode.BOTH);
                            Toast.makeText(context, forumModel.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }
                    comment_edit.clearFocus();
                    ShopKeyBoardUtils.closeKeybord(comment_edit, getApplicationContext());
                    inputPop.close();
                    bmpsAndurlsClear();
                    break;
                case ForumNetworkRequests.FORUM_PRAISE:// 点赞返回
                    praiseModel = (PraiseModel) msg.obj;
                    if (praiseModel != null) {
                        // Only a "true" result flips isPraise and the icon; on failure the state
                        // stays as it was, so submitPraise will send the same kind of request
                        // again.
                        if (!TextUtils.isEmpty(praiseModel.getResult()) && praiseModel.getResult().equals("true")) {
                            Toast.makeText(context, praiseModel.getMsg(), Toast.LENGTH_LONG).show();
                            if (!isPraise) {
                                zan_img.setImageResource(R.drawable.zan_down);
                                isPraise = true;
                            } else {
                                zan_img.setImageResource(R.drawable.zan_down_d);
                                isPraise = false;
                            }
                        } else {
                            Toast.makeText(context, praiseModel.getReason() + "" + praiseModel.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case ForumNetworkRequests.FORUM_FAVORATE:// 收藏返回
                    CollectionModel collection = (CollectionModel) msg.obj;
                    if (collection != null) {
                        if (!TextUtils.isEmpty(collection.getResult()) && collection.getResult().equals("true")) {
                            Toast.makeText(context, collection.getMsg(), Toast.LENGTH_LONG).show();
                            // isCollect flips only on a "true" result, and the toolbar button, the
                            // popup label and the popup icon are all switched together to the new
                            // state.
                            if (!isCollect) {
                                imgTop = getResources().getDrawable(R.drawable.collect_forum_d);
                                // / 这一步必须要做,否则不会显示.
                                imgTop.setBounds(0, 0, imgTop.getMinimumWidth(), imgTop.getMinimumHeight());
                                collect_forum_tv.setCompoundDrawables(null, imgTop, null, null);
                                collect_forum_tv.setText("已收藏");
                                collect_pop.setText("已收藏");
                                collect_pop_icon.setImageResource(R.drawable.detail_colllect_d);
                                isCollect = true;
                            } else {
                                isCollect = false;
                                imgTop = getResources().getDrawable(R.drawable.collect_forun);
                                // / 这一步必须要做,否则不会显示.
                                imgTop.setBounds(0, 0, imgTop.getMinimumWidth(), imgTop.getMinimumHeight());
                                collect_forum_tv.setCompoundDrawables(null, imgTop, null, null);
                                collect_forum_tv.setText("收藏");
                                collect_pop.setText("收藏");
                                collect_pop_icon.setImageResource(R.drawable.detail_colllect);
                            }
                        } else {
                            Toast.makeText(context, collection.getReason() + collection.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // collectTag 0 means the request came from the toolbar button, which was
                        // tapped inside the share panel, so the panel is toggled closed. Either
                        // way the item popup is dismissed and the tag is reset to 0.
                        if (collectTag == 0) {
                            showOrHide();
                        }
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        collectTag = 0;
                    }
                    break;
                default:
                    // Also reached on requests whose what value is none of the cases above; the
                    // reload button in the stub retries the same page.
                    viewStub.setVisibility(View.VISIBLE);
                    course_main.setVisibility(View.GONE);
                    break;
            }
            // The null check covers the case where a message arrives before onCreate has created
            // the dialog.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };
    private ForumDetalisModel forumDetalisModel;
    private CustomProgressDialog progressDialog;
    private List<ForumCommentData> comModels;// 评论列表
    /**
     * Sent as the author parameter on every topic request; toggled only by the author_forum
     * button.
     */
    private String author = "0"; // 是否只看楼主 1 楼主 0 不是
    private ShopForumCommentAdapter commentadapter;
    /**
     * Holds the last pager received, with numbers stored as strings; loadMore requests page + 1 as
     * long as that does not exceed page_count.
     */
    private Pager page;
    private ShopUserModel mUser;
    private int requestedPage = 0;
    // 头部view
    private ImageView heanImg;
    private TextView nickname, time, commentTitle, commentContent;
    private ShopMyListView photoGridView;
    private ForumData.FourmDataBean fourmlist;
    private String source_id;
    private ViewStub viewStub;

    private View topView;// 头部视图

    /**
     * Inflates the header from its own layout and looks up its views. It must run before initView,
     * which attaches this header to the comment list and sets the goods adapter on goodsListview.
     */
    private void initHeadview() {
        topView = LinearLayout.inflate(this, R.layout.shop_forumcourse_detalis_topitem, null);
        heanImg = (ImageView) topView.findViewById(R.id.portrait_iocn);
        nickname = (TextView) topView.findViewById(R.id.detalis_nickname);
        commentTitle = (TextView) topView.findViewById(R.id.course_title_tv);
        commentContent = (TextView) topView.findViewById(R.id.course_content_tv);
        time = (TextView) topView.findViewById(R.id.detalis_time);
        photoGridView = (ShopMyListView) topView.findViewById(R.id.forum_photo_gv);
        forum_theme_title_rl = (View) topView.findViewById(R.id.forum_theme_title_rl);
        theme_title_tv = (TextView) topView.findViewById(R.id.forum_theme_title);
        lin_v = topView.findViewById(R.id.lin_v);
        xiaobian = (TextView) topView.findViewById(R.id.xiaobian);
        goodsListview = (GridView) topView.findViewById(R.id.listview_goods);
        xg_goods_rl = (View) topView.findViewById(R.id.xg_goods_rl);
        forum_theme_title_rl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section row reopens the forum list for the forum_id this screen was started
                // with.
                Intent intent = new Intent(getApplicationContext(), ShopForumListActivity.class);
                intent.putExtra("forum_id", forum_id);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
        goodsListview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ShopDetailedActivity.class);
                Bundle bundle = new Bundle();
                // The goods grid has no header rows, so the click position is used directly as the
                // goods index.
                bundle.putString("id", goods.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Fills the header from fourmlist and sets the starting like and collect state. The handler
     * calls it for every topic page, so the state is read again from the server each time.
     */
    private void heanView() {
        imageLoader.displayImage(fourmlist.getAvatar() + "", heanImg, options);
        nickname.setText(fourmlist.getUsername() + "");
        time.setText(fourmlist.getLastreply() + "");
        commentTitle.setText(fourmlist.getTitle() + "");
        commentContent.setText(fourmlist.getContent() + "");
        /**
         * 点击进入这篇文章之前的类别
         */
        if (ShopMyMessageLetterAdapter.message == 1) {
            forum_theme_title_rl.setVisibility(View.VISIBLE);
            lin_v.setVisibility(View.VISIBLE);
            theme_title_tv.setText("版块: " + forumDetalisModel.getData().getSource().getForum_name());
        } else {
            forum_theme_title_rl.setVisibility(View.GONE);
            lin_v.setVisibility(View.INVISIBLE);
        }
        // my_favorite "1" shows the collected icon and text. Any other non-empty value shows the
        // uncollected text with the current imgTop, which onCreate sets to the uncollected icon
        // with bounds. An empty value leaves isCollect as it was.
        if (!TextUtils.isEmpty(fourmlist.getMy_favorite())) {
            if (fourmlist.getMy_favorite().equals("1")) {
                imgTop = getResources().getDrawable(R.drawable.collect_forum_d);
                imgTop.setBounds(0, 0, imgTop.getMinimumWidth(), imgTop.getMinimumHeight());
                isCollect = true;
                collect_forum_tv.setText("已收藏");
                collect_forum_tv.setCompoundDrawables(null, imgTop, null, null);
            } else {
                isCollect = false;
                collect_forum_tv.setText("收藏");
                collect_forum_tv.setCompoundDrawables(null, imgTop, null, null);
            }
        }
        // Same pattern for likes: "1" shows the liked icon, while an empty my_praise keeps the
        // current isPraise.
        if (!TextUtils.isEmpty(fourmlist.getMy_praise())) {
            if (fourmlist.getMy_praise().equals("1")) {
                zan_img.setImageResource(R.drawable.zan_down);
                isPraise = true;
            } else {
                zan_img.setImageResource(R.drawable.zan_down_d);
                isPraise = false;
            }
        }
        /**
         * 小编是否认证
         */
        if (!TextUtils.isEmpty(fourmlist.getIs_editor()) && fourmlist.getIs_editor().equals("0")) {
            xiaobian.setVisibility(View.GONE);
        } else {
            xiaobian.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_forumcourse_detalis_activity);
        ViewUtils.inject(this);
        progressDialog = CustomProgressDialog.createDialog(ShopForumCourseDetalisActivity.this); // 加载提示
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        // The dialog ignores outside taps and normal cancelling, so this back-key handler is the
        // only way the user can dismiss it while a request is running.
        progressDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    progressDialog.cancel();
                    return true;
                }
                return false;
            }
        });
        zan_img = (ImageView) findViewById(R.id.shop_all_evaluation_send);
        bmpsAndurlsClear();
        /**
         * 传递过来的数据
         */
        Intent intent = getIntent();
        // The intent extras are read before initData, which calls equals on type_id, so the
        // starting intent has to supply type_id.
        source_id = intent.getStringExtra("source_id"); // 文章ID
        type_id = intent.getStringExtra("type_id");
        forum_id = intent.getStringExtra("forum_id");// 版块id
        source_title = intent.getStringExtra("source_title");// 文章标题
        // imgTop is given the uncollected icon and bounds here so that the uncollected branch in
        // heanView has a drawable with a size.
        if (imgTop == null) {
            imgTop = getResources().getDrawable(R.drawable.collect_forun);
        }
        imgTop.setBounds(0, 0, imgTop.getMinimumWidth(), imgTop.getMinimumHeight());
        initHeadview();
        View inputView = LayoutInflater.from(this).inflate(R.layout.shop_popupwindow_comment_layout, null);
        initInputView(inputView);
        inputPop = new ShopCommentPopupWindow(ShopForumCourseDetalisActivity.this, findViewById(R.id.shop_forum_details_ac), inputView);
        initPopWindow();
        initView();
        initData();
    }

    private View share_pop_rl;

    /**
     * A listener with empty callbacks, so anonymous subclasses can override only the callback they
     * need.
     */
    private class AnimationImp implements AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * When hiding, the panel stays visible until the leave animation ends and only then becomes
     * GONE. When showing, it is made VISIBLE first, because an animation on a GONE view would not
     * be seen.
     */
    private void showOrHide() {
        if (share_pop_rl.getVisibility() == View.VISIBLE) {
            share_pop_rl.clearAnimation();
            Animation option_leave_from_top = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
            option_leave_from_top.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    share_pop_rl.setVisibility(View.GONE);
                }
            });
            share_pop_rl.startAnimation(option_leave_from_top);
        } else {
            share_pop_rl.setVisibility(View.VISIBLE);
            share_pop_rl.clearAnimation();
            Animation option_entry_from_top = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
            share_pop_rl.startAnimation(option_entry_from_top);
        }
    }

    /**
     * Resets the shared image lists to two empty entries, which keep grid positions 0 and 1 for
     * the gallery and camera tiles; picked images are appended after them by getpath. If either
     * list is null nothing happens.
     */
    public void bmpsAndurlsClear() {
        if (ShopImageUtils.urls != null && ShopImageUtils.bmps != null) {
            ShopImageUtils.urls.clear();
            ShopImageUtils.bmps.clear();
            ShopImageUtils.urls.add("");
            ShopImageUtils.urls.add("");
            ShopImageUtils.bmps.add(null);
            ShopImageUtils.bmps.add(null);
        }
    }

    @Override
    public void initView() {
        goods = new ArrayList<ForumDetalisData.ForumGoods>();// 相关商品数据集合
        goodsAdapter = new ShopforumGoodsAdapter(context, goods);
        goodsListview.setAdapter(goodsAdapter);
        viewStub = (ViewStub) findViewById(R.id.map_stub_forum_course);
        // The stub is inflated once here and hidden at once, so later setVisibility calls show or
        // hide the inflated reload view.
        viewStub.inflate().findViewById(R.id.network_reload).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewStub.setVisibility(View.GONE);
                // Steps page back by one so that loadMore asks for the same page again: page "3"
                // becomes "2" and page 3 is requested again, while "1" or "0" becomes "0" and page
                // 1 is requested.
                int previousPage = Integer.parseInt(page.getPage());
                --previousPage;
                if (previousPage < 1) {
                    previousPage = 0;
                }
                page.setPage(previousPage + "");
                progressDialog.show();
                loadMore();
            }
        });
        viewStub.setVisibility(View.GONE);
        share_pop_rl = (View) findViewById(R.id.share_pop_rl);
        // Starting at page "0" with page_count "1" lets the first loadMore request page 1 before
        // the server has sent a real page count.
        page = new Pager();
        page.setPage("0");
        page.setPage_size("15");
        page.setPage_count("1");
        // The listener pauses bitmapUtils image loading while the list is flung but not during a
        // normal scroll.
        photoGridView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        comModels = new ArrayList<ForumCommentData>();
        pictures = new ArrayList<ForumData.Pictures>();
        commentadapter = new ShopForumCommentAdapter(this, comModels, bitmapUtils, fourmlist);
        photoAdapter = new ShopForumPhotoGridviewAdapter(context, pictures, bitmapUtils, 0);
        photoGridView.setAdapter(photoAdapter);
        photoGridView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        // The header is added before setAdapter, which is the order ListView needs on older
        // Android versions.
        actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.addHeaderView(topView);
        mPullRefreshListView.setAdapter(commentadapter);
        // The adapter reports row taps with a position that onItemClickComment uses as an index
        // into comModels.
        commentadapter.setListener(new ShopCustomOnItemListener() {
            @Override
            public void onCustomItemClick(View view, int position) {
                onItemClickComment(view, position);
            }
        });
        mPullRefreshListView.setMode(Mode.BOTH);
        mPullRefreshListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling closes both the share panel and the row popup, so neither stays on
                // screen over rows that have moved.
                if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    if (share_pop_rl.getVisibility() == View.VISIBLE) {
                        showOrHide();
                    }
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The last-updated label is kept in preferences under "UpdatedLabel"; if nothing is stored
        // yet, the current time is shown.
        String data = ShopPreferencesUtil.getUserInfo("UpdatedLabel");
        if (TextUtils.isEmpty(data)) {
            data = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        }
        mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(data);
        mPullRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loading_pro));
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新列表");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        mPullRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
                ShopPreferencesUtil.saveUserInfo("UpdatedLabel", label);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (comModels != null && comModels.size() > 0) {
                    comModels.clear();
                    commentadapter.notifyDataSetChanged();
                }
                page.setPage("0");
                page.setPage_size("15");
                page.setPage_count("1");
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (Integer.valueOf(forumDetalisModel.getData().getPager().getPage_count()) > Integer.valueOf(page.getPage())) {
                    mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
                } else {
                    mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("全部加载完毕");
                }
                new GetDataTask().execute();
            }

            // Waits 1.5 s on a background thread and then, on the main thread, starts loadMore and
            // ends the refresh animation. The refresh ends before the network reply arrives; that
            // reply updates the list later in the handler.
            private class GetDataTask extends AsyncTask<Object, Void, Object> {
                @Override
                protected Object doInBackground(Object... params) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    loadMore();
                    mPullRefreshListView.onRefreshComplete();
                    if (commentadapter != null) {
                        commentadapter.notifyDataSetChanged();
                    }
                    super.onPostExecute(result);
                }
            }
        });
    }

    private ForumNetworkRequests forumBiz;

    /**
     * Requests the page after the current one; an empty page string counts as "0". Past page_count
     * it sends nothing and allows only pull-down. For example, page "2" with page_count "5"
     * requests page 3. The reply reaches the handler as FORUM_TOPIC.
     */
    private void loadMore() {
        requestedPage = Integer.parseInt(!TextUtils.isEmpty(page.getPage()) ? page.getPage() : "0");
        ++requestedPage;
        if (requestedPage <= Integer.parseInt(page.getPage_count())) {
            Log.i("hwq", "source_id:" + source_id);
            RequestParams params = new RequestParams();
            params.addBodyParameter("author", author);
            params.addBodyParameter("user_id", mUser.getUser_id());
            params.addBodyParameter("page", requestedPage + "");
            params.addBodyParameter("source_id", source_id);
            params.addBodyParameter("uuid", mUser.getUnique());
            params.addBodyParameter("device", mUser.getDevice());
            params.addBodyParameter("sex", mUser.getSex());
            params.addBodyParameter("phonemodel", mUser.getPhonemodel());
            // forumBiz is assigned only here. sendComment, submitPraise and collectForum use this
            // field, so they rely on loadMore having run at least once.
            forumBiz = ForumNetworkRequests.getInstance(this);
            forumBiz.setHandler(handler);
            forumBiz.setType(ForumNetworkRequests.FORUM_TOPIC);
            forumBiz.forumBiz("http://shop.shopapp.example/api/story/protopic", params);
        } else {
            mPullRefreshListView.setMode(Mode.PULL_FROM_START);
        }
    }

    @Override
    public void initData() {
        mUser = ShopUserModel.getInstance();
        // type_id "0" labels the button as back and selects the slide-right exit; other values
        // label it as close.
        if (type_id.equals("0")) {
            back_text.setText("返回");
        } else {
            back_text.setText("关闭");
        }
        if (ShopNetUtil.checkNetWork(context)) {
            progressDialog.show();
            loadMore();
        } else {
            viewStub.setVisibility(View.VISIBLE);
            course_main.setVisibility(View.GONE);
        }
    }

    private PopupWindow popupWindow;
    private TextView report_pop, collect_pop, reply_pop;
    private LinearLayout report_pop_ll, collect_pop_ll, reply_pop_ll;
    private ImageView collect_pop_icon;

    /**
     * Creates the row action popup once; it is reused for every row and dismissed by taps outside
     * it.
     */
    private void initPopWindow() {
        View popView = View.inflate(context, R.layout.listview_pop, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        report_pop = (TextView) popView.findViewById(R.id.report_pop);
        collect_pop = (TextView) popView.findViewById(R.id.collect_pop);
        reply_pop = (TextView) popView.findViewById(R.id.reply_tv);
        report_pop_ll = (LinearLayout) popView.findViewById(R.id.report_pop_ll);
        collect_pop_ll = (LinearLayout) popView.findViewById(R.id.collect_pop_ll);
        reply_pop_ll = (LinearLayout) popView.findViewById(R.id.reply_tv_ll);
        collect_pop_icon = (ImageView) popView.findViewById(R.id.collect_pop_icon);
        report_pop_ll.setOnClickListener(onReportClickListener);
        collect_pop_icon.setOnClickListener(onReportClickListener);
        collect_pop_ll.setOnClickListener(onReportClickListener);
        reply_pop_ll.setOnClickListener(onReportClickListener);
    }

    /**
     * Every action here works on the row stored in cur_id by onItemClickComment.
     */
    public View.OnClickListener onReportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.report_pop_ll: // 举报
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    Intent intent = new Intent(getApplicationContext(), ShopForumReportActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    // Type "1" with the selected comment reports that comment instead of the post.
                    bundle.putSerializable("comModels", comModels.get(cur_id));
                    bundle.putSerializable("fourmlist", null);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
                case R.id.collect_pop_icon: // 收藏图标
                case R.id.collect_pop_ll:// 收藏
                    // collectTag 1 marks the popup as the origin, so the handler only dismisses
                    // the popup and does not toggle the share panel. collectForum sends
                    // fourmlist's source_id, so this collects the whole post, not the tapped
                    // comment.
                    collectTag = 1;
                    if (mUser.getIsLogin()) {
                        collectForum();
                    } else {
                        skipActivity(ShopLoginActivity.class);
                    }
                    break;
                case R.id.reply_tv_ll: // 回复
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Clears the static section flag before opening the reply screen, and passes
                    // the comment's id and the post author's trimmed name.
                    ShopMyMessageLetterAdapter.message = 0;
                    Intent replyIntent = new Intent(context, ShopForumCommentDetailsActivity.class);
                    replyIntent.putExtra("comment_id", comModels.get(cur_id).data.getComment_id());
                    replyIntent.putExtra("author", fourmlist.getUsername().trim());
                    replyIntent.putExtra("type", "sfcda");
                    startActivity(replyIntent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
            }
        }
    };
    /**
     * Index into comModels of the row last tapped; -1 until a row has been tapped.
     */
    private int cur_id = -1;

    /**
     * "adv" rows open a screen chosen by urltype: 0 goods detail, 2 web page, 3 shop list, 4
     * another post in this activity; any other urltype opens nothing. Other rows show the action
     * popup anchored on the row.
     */
    public void onItemClickComment(final View view, final int position) {
        cur_id = position;
        if (comModels.get(cur_id).type.equals("adv")) {
            Intent intent = null;
            // urltype is parsed as an integer; value 1 falls through without an intent, just like
            // unknown values.
            switch (Integer.valueOf(comModels.get(cur_id).data.getUrltype())) {
                case 0:
                    intent = new Intent(context, ShopDetailedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", comModels.get(cur_id).data.getUrl());
                    intent.putExtras(bundle);
                    break;
                case 1:
                    break;
                case 2:
                    intent = new Intent(context, ShopWebViewActivity.class);
                    Bundle webBundle = new Bundle();
                    webBundle.putString("url", comModels.get(cur_id).data.getUrl());
                    webBundle.putString("title", comModels.get(cur_id).data.getTitle());
                    webBundle.putString("isfirst", "yes");
                    intent.putExtras(webBundle);
                    break;
                case 3:
                    intent = new Intent(context, ShopShopListActivity.class);
                    Bundle listBundle = new Bundle();
                    listBundle.putString("type", "type");
                    listBundle.putString("cate_id", comModels.get(cur_id).data.getUrl());
                    intent.putExtras(listBundle);
                    break;
                case 4:
                    // Opening another post reuses this activity with type_id "0", so the new
                    // instance shows the back label and hides the section row.
                    ShopMyMessageLetterAdapter.message = 0;
                    intent = new Intent(context, ShopForumCourseDetalisActivity.class);
                    Bundle topicBundle = new Bundle();
                    topicBundle.putString("type_id", "0");
                    topicBundle.putString("source_id", comModels.get(cur_id).data.getUrl());
                    intent.putExtras(topicBundle);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        } else {
            // The popup's collect label follows isCollect, which starts from my_favorite in the
            // loaded post and flips on each confirmed collect.
            if (isCollect) {
                collect_pop.setText("已收藏");
                collect_pop_icon.setImageResource(R.drawable.detail_colllect_d);
            } else {
                isCollect = false;
                collect_pop.setText("收藏");
                collect_pop_icon.setImageResource(R.drawable.detail_colllect);
            }
            // The row's screen position is its top-left corner, and showPop places the popup
            // relative to it.
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            showPop(view, x, y, position);
        }
    }

    private int popupPosition = -1;
    private int collectTag = 0; // 收藏入口

    /**
     * The popup is drawn 100 px above the row's top. Tapping the row whose popup is already open
     * closes it; tapping another row moves the popup there. popupPosition remembers the last row
     * either way.
     */
    public void showPop(View parent, final int x, final int y, final int postion) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupPosition != postion) {
                popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y - 100);
                popupWindow.update();
            }
        } else {
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y - 100);
        }
        popupPosition = postion;
    }

    /**
     * 定义评论输入框功能
     */
    private ShopCommentPopupWindow inputPop;
    private TextView comment_ok, comment_des;

    /**
     * Sets up the comment popup: its close and send buttons go to this activity's onClick, the
     * picture grid is backed by the static image lists, and the send button's enabled state
     * follows the text.
     */
    private void initInputView(View v) {
        v.findViewById(R.id.comment_top_ll).setOnClickListener(this);
        v.findViewById(R.id.shop_popupwindow_comment_cha).setOnClickListener(this);
        comment_ok = (TextView) v.findViewById(R.id.shop_popupwindow_comment_ok);
        comment_des = (TextView) v.findViewById(R.id.comment_repay_tv);
        comment_des.setText("发表评论");
        comment_ok.setOnClickListener(this);
        comment_edit = (EditText) v.findViewById(R.id.shop_popupwindow_comment_edit);
        /*
         * 图片
         */
        upload_pictures_gv = (GridView) v.findViewById(R.id.upload_pictures_gv);
        upAdapter = new AdapterSavePhotoVideoGrid(context, ShopImageUtils.bmps, ShopImageUtils.urls, 0);
        upload_pictures_gv.setAdapter(upAdapter);
        upAdapter.setOnItemListener(new ShopCustomOnItemListener() {
            @Override
            public void onCustomItemClick(View view, int position) {
                // Grid position 0 opens the gallery (request 2) and position 1 the camera (request
                // 1); taps on picked images do nothing.
                if (position == 0) {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 2);
                } else if (position == 1) {
                    startCamera();
                }
            }
        });
        comment_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is greyed out and disabled while the field is empty, so onClick's
                // empty-text toast is a second check.
                if (s.length() == 0) {
                    comment_ok.setTextColor(0xffdfdfdf);
                    comment_ok.setEnabled(false);
                } else {
                    comment_ok.setTextColor(Color.BLACK);
                    comment_ok.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_popupwindow_comment_cha:
                comment_edit.clearFocus();
                inputPop.close();
                ShopKeyBoardUtils.closeKeybord(comment_edit, getApplicationContext());
                break;
            case R.id.shop_popupwindow_comment_ok:
                if (mUser.getIsLogin()) {
                    if (comment_edit.getText().toString().length() != 0) {
                        sendComment();
                        comment_edit.setText("");
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入内容!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    skipActivity(ShopLoginActivity.class);
                }
                break;
        }
    }

    /**
     * Posts the comment text, trimmed, with each non-empty image path numbered from 1, skipping
     * the empty entries. For example, urls ["", "", "/a.jpg", "/b.jpg"] become Filedata1=/a.jpg
     * and Filedata2=/b.jpg. The long timeout of 200000 ms allows for the file uploads.
     */
    private void sendComment() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", mUser.getUser_id());
        params.addBodyParameter("content", comment_edit.getText().toString().trim());
        params.addBodyParameter("source_id", source_id);// 开始时赋值
        File file;
        String name;
        int i = 0;
        for (int x = 0; x < ShopImageUtils.urls.size(); x++) {
            name = ShopImageUtils.urls.get(x);
            if (name != null && !name.equals("")) {
                file = new File(name);
                Log.i("hwq", file + "path:" + name);
                i++;
                params.addBodyParameter("Filedata" + i, file);
            }
        }
        forumBiz.setType(ForumNetworkRequests.FORUM_COMMENT_ADD);
        params.addBodyParameter("uuid", mUser.getUnique());
        params.addBodyParameter("device", mUser.getDevice());
        params.addBodyParameter("phonemodel", mUser.getPhonemodel());
        forumBiz.setHttpTimeout(200000);
        forumBiz.setHandler(handler);
        forumBiz.forumBiz("http://shop.shopapp.example/api/story/comment_add", params);
    }

    private EditText comment_edit;

    /**
     * Likes the post, with type "1" and relation_id set to the post id. isPraise chooses between
     * adding a like and removing one, and the handler flips isPraise only after the server
     * confirms.
     */
    private void submitPraise() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", mUser.getUser_id());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("relation_id", fourmlist.getSource_id());
        params.addBodyParameter("uuid", mUser.getUnique());
        params.addBodyParameter("device", mUser.getDevice());
        params.addBodyParameter("sex", mUser.getSex());
        params.addBodyParameter("phonemodel", mUser.getPhonemodel());
        forumBiz.setType(ForumNetworkRequests.FORUM_PRAISE);
        forumBiz.setHandler(handler);
        if (!isPraise) {
            forumBiz.forumBiz("http://shop.shopapp.example/api/story/praise", params);
        } else {
            forumBiz.forumBiz("http://shop.shopapp.example/api/story/del_praise", params);
        }
    }

    private PraiseModel praiseModel;

    /**
     * Uses the same add-or-remove pattern as submitPraise, with isCollect choosing the endpoint
     * and the handler flipping it after success.
     */
    public void collectForum() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", mUser.getUser_id());
        params.addBodyParameter("source_id", fourmlist.getSource_id());
        params.addBodyParameter("uuid", mUser.getUnique());
        params.addBodyParameter("device", mUser.getDevice());
        params.addBodyParameter("sex", mUser.getSex());
        params.addBodyParameter("phonemodel", mUser.getPhonemodel());
        forumBiz.setType(ForumNetworkRequests.FORUM_FAVORATE);
        forumBiz.setHandler(handler);
        if (!isCollect) {
            forumBiz.forumBiz("http://shop.shopapp.example/api/story/add_favorate", params);
        } else {
            forumBiz.forumBiz("http://shop.shopapp.example/api/story/del_favorate", params);
        }
    }

    /**
     * No output file is passed to the camera intent, so the camera returns a small bitmap in the
     * "data" extra, which onActivityResult saves.
     */
    private void startCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(it, 1);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    private String srcPath;

    /**
     * Only RESULT_OK is handled. Request 1 writes the camera bitmap to a time-named JPEG at
     * quality 80 under ShopImageUtils.imgPath. Request 2 turns the gallery Uri into a file path.
     * Either way the path is passed to getpath to be attached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 拍照
                    srcPath = "";
                    Bitmap b = (Bitmap) data.getExtras().get("data");
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
                    String name = format.format(new Date());
                    String fileNmae = ShopImageUtils.imgPath + name + ".jpg";
                    srcPath = fileNmae;
                    System.out.println(srcPath + "----------");
                    File myCaptureFile = new File(fileNmae);
                    try {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // The parent folder is created on first use, because opening a
                            // FileOutputStream in a missing folder fails.
                            if (!myCaptureFile.getParentFile().exists()) {
                                myCaptureFile.getParentFile().mkdirs();
                            }
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                            b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                            bos.flush();
                            bos.close();
                        } else {
                            Toast toast = Toast.makeText(this, "保存失败，SD卡无效", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        getpath(srcPath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (data != null) {
                        Uri uri = data.getData();
                        srcPath = getRealFilePath(getApplicationContext(), uri);
                        getpath(srcPath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null for a null Uri. A Uri with no scheme or a file scheme gives its path; a content
     * Uri is resolved through the media DATA column of the first row. Any other scheme, an empty
     * cursor or a missing column also gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Ignores null or empty paths. Otherwise it loads the file, frames it as a 480x480 bitmap with
     * a corner size of px2dp(10) × 1.6, and appends bitmap and path at the same index so both
     * lists stay paired for the grid and for sendComment.
     */
    private void getpath(String img_path) {
        if (img_path != null && !img_path.equals("")) {
            Bitmap bitmap = ShopImageUtils.getLoacalBitmap(img_path);
            float round = 10.0f;
            round = ShopDensityUtils.px2dp(this, round);
            bitmap = ShopImageUtils.createFramedPhoto(480, 480, bitmap, (int) (round * 1.6f));
            ShopImageUtils.bmps.add(bitmap);
            ShopImageUtils.urls.add(img_path);
            upAdapter.notifyDataSetChanged();
        }
    }

    private TextView theme_title_tv; // 主题
    private View forum_theme_title_rl, lin_v;
    private TextView xiaobian;
    private GridView goodsListview;
    private View xg_goods_rl;
    private String source_title;
    private String type_id;
    private ImageView zan_img; // 点赞
    private boolean isPraise = false; // 是否点赞
    private boolean isCollect = false; // 是否收藏

    /**
     * Shares the post through ShareSDK's one-key panel: the description is cut to its first 50
     * characters, the share URL serves both as the title link and as the page link, and the image
     * is a fixed icon. initSDK runs before the panel is built.
     */
    @SuppressWarnings("deprecation")
    private void showShare() {
        String text = forumDetalisModel.getData().getSource().getDescription();
        if (text.length() > 50) {
            text = text.substring(0, 50);
        }
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(forumDetalisModel.getData().getSource().getTitle());
        // 标题的网络链接
        oks.setTitleUrl(forumDetalisModel.getData().getShare_url());
        // 分享文本
        oks.setText(text);
        // 分享链接
        oks.setUrl(forumDetalisModel.getData().getShare_url());
        oks.setImageUrl("http://shopapp.example/images/shop_icon.png");
        // 启动分享GUI
        oks.show(this);
    }
}
