/*
 * Shows the user's saved goods and saved stories in two pull-to-refresh lists under a sliding
 * two-tab header, with a row of sort tabs for the goods. Every fetch and delete goes through the
 * ForumNetworkRequests instance, which reports back to the handler field; the handler appends
 * results, stores the server's pager, applies deletions and dismisses the progress dialog. The
 * field type (0 goods, 1 stories) selects the URL, list, adapter and pager used by loadMore,
 * deleteCollect, the handler and GetDataTask, so type and page must be switched together, as
 * onClick does. Paging is held as strings in Pager objects: loadMore advances the page number and
 * stops sending requests once it passes the page count.
 */
package com.obvetor.yosr.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopCollectAdapter;
import com.obvetor.yosr.adapter.ShopMyMessageLetterAdapter;
import com.obvetor.yosr.adapter.ShopStroyAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.fragment.ShopMyCollectFragment;
import com.obvetor.yosr.model.ForumData;
import com.obvetor.yosr.model.Pager;
import com.obvetor.yosr.model.ResultInfo;
import com.obvetor.yosr.model.ShopMyColectModel;
import com.obvetor.yosr.model.ShopMyCollectData;
import com.obvetor.yosr.model.ShopMyCollectStroyModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopNetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 我的收藏
 */
public class ShopMyCollectActivity extends ShopBeanActivity implements View.OnClickListener{
	@ViewInject(R.id.shop_mycollect_back)private RelativeLayout back;
	@ViewInject(R.id.shop_mycollect_shop)private TextView shop;
	@ViewInject(R.id.shop_mycollect_stroy)private TextView stroy;
	@ViewInject(R.id.shop_mycolect_stroy_right_ll)private View shop_mycolect_stroy_right_ll;
	@ViewInject(R.id.title_re)private RelativeLayout title_re;
	@ViewInject(R.id.shop_mycolect_shop_listview)private PullToRefreshListView shopListView;
	@ViewInject(R.id.shop_mycolect_stroy_listview)private PullToRefreshListView stroyListView;
	@ViewInject(R.id.collect_tv)private TextView collect_tv;
	
	/**
	 * Fetched again from ForumNetworkRequests.getInstance before every request, and its handler
	 * and type are set on each call.
	 */
	private ForumNetworkRequests forumBiz;
	private ShopUserModel mUser;
	private ViewStub viewStub;
	private List<ShopMyCollectData.MyCollect> myCollectDatas;
	private List<ForumData.FourmDataBean> stroyDatas;
	private ShopCollectAdapter shopAdapter;
	private ShopStroyAdapter stroyAdapter;
	/**
	 * LEFT_SLIDE and RIGHT_SLIDE are 1 while the selector may slide toward that tab and 2 after it
	 * has; each slide sets its own flag to 2 and the other back to 1, so tapping the active tab
	 * again does not animate.
	 */
	private int LEFT_SLIDE=1;
	private int RIGHT_SLIDE=1;
	/**
	 * Width in pixels of collect_ll, measured in initView; the selector moves by half of it, one
	 * tab's width.
	 */
	private int width=0;
	private List<String> titleList;
	private List<ShopMyCollectFragment> viewLists;
	/**
	 * The pager of the current tab: shopPage on the goods tab, stroyPage on the stories tab.
	 * Switching to a tab with an empty list resets it before loading.
	 */
	private Pager page, shopPage = new Pager(), stroyPage = new Pager();
	
	/**
	 * Receives every list and delete response, switching on the same constants that loadMore and
	 * deleteCollect pass to setType.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ForumNetworkRequests.MYCOLLECT_FAVORITE_LIST://商品列表
				ShopMyColectModel collectModel=(ShopMyColectModel)msg.obj;
				if(collectModel!=null&&collectModel.getData()!=null){
					shopListView.setVisibility(View.VISIBLE);
					// A response with no items hides the goods list and shows collect_tv;
					// otherwise rows are appended to the list the adapter already wraps.
					if(collectModel.getData().getList()!=null&&collectModel.getData().getList().size()>0){
						myCollectDatas.addAll(collectModel.getData().getList());
						shopAdapter.notifyDataSetChanged();
					}else{
						shopListView.setVisibility(View.GONE);
						collect_tv.setVisibility(View.VISIBLE);
					}
					if(collectModel.getData().getPager()!=null){
						// The server's Pager replaces both the current pager and shopPage, so the
						// next loadMore counts from the page and page count the server reported.
						page=shopPage=collectModel.getData().getPager();
						// From the second page on this shows progress such as "2/5" for page 2 of
						// 5; page "1" shows nothing.
						if(page!=null&&(!page.getPage().equals("1"))){
							Toast.makeText(getApplicationContext(),page.getPage()+"/"+page.getPage_count(), Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case ForumNetworkRequests.FORUM_MYCOLLECT_FAVORITE_LIST://活动列表
				ShopMyCollectStroyModel stroyModel=(ShopMyCollectStroyModel)msg.obj;
				if(stroyModel!=null&&stroyModel.getData()!=null){
					shop_mycolect_stroy_right_ll.setVisibility(View.VISIBLE);
					if(stroyModel.getData().getList()!=null&&stroyModel.getData().getList().size()>0){
						stroyDatas.addAll(stroyModel.getData().getList());
						stroyAdapter.notifyDataSetChanged();
					}else{
						shop_mycolect_stroy_right_ll.setVisibility(View.GONE);
						collect_tv.setVisibility(View.VISIBLE);
					}
					if(stroyModel.getData().getPager()!=null){
						// Same handling as the goods case, except the server's pager replaces
						// stroyPage.
						page=stroyPage=stroyModel.getData().getPager();
						if(page!=null&&(!page.getPage().equals("1"))){
							Toast.makeText(getApplicationContext(),page.getPage()+"/"+page.getPage_count(), Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case ForumNetworkRequests.FORUM_FAVORITE_DELETE://删除收藏
				ResultInfo resultInfo=(ResultInfo)msg.obj;
				if(resultInfo!=null){
					if(resultInfo.isResult()){
						Toast.makeText(getApplicationContext(), resultInfo.getMsg()+"", Toast.LENGTH_LONG).show();
						// type selects which list loses the row at deletePosition; the row is only
						// removed here, after the server reports success.
						if(type==0){
							// deletePosition is an int holding the adapter position, so this removes by
							// index, not by value.
							myCollectDatas.remove(deletePosition);
							shopAdapter.notifyDataSetChanged();
							shopAdapter.notifyDataSetInvalidated();
						}else{
							stroyDatas.remove(deletePosition);
							stroyAdapter.notifyDataSetChanged();
							stroyAdapter.notifyDataSetInvalidated();
						}
					}else{
						Toast.makeText(getApplicationContext(), "删除失败!", Toast.LENGTH_LONG).show();
					}
				}
				break;
			// Any other message shows the reload stub and hides both lists and the empty notice.
			default:
				viewStub.setVisibility(View.VISIBLE);
				shopListView.setVisibility(View.GONE);
				collect_tv.setVisibility(View.GONE);
				shop_mycolect_stroy_right_ll.setVisibility(View.GONE);
				break;
			}
			// Runs after every message, including failures, so a dialog shown before a request is
			// always closed when its response arrives.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		};
	};
	private CustomProgressDialog progressDialog=null;
	@ViewInject(R.id.shop_mycollect_title_selector)private ImageView selector;
	/**
	 * -1 until an adapter delete callback stores the tapped row; deleteCollect and the handler
	 * both index the current tab's list with it.
	 */
	private int deletePosition=-1;
	/**
	 * Sent as the order parameter; empty means time order, and onChangeTab sets the other keys.
	 */
	private String orderType="";
	/**
	 * 0 while the goods tab is active, 1 for the stories tab; set only in onClick.
	 */
	private int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_mycollect_activity);
		ViewUtils.inject(this);
		//展示对话框
		progressDialog=CustomProgressDialog.createDialog(ShopMyCollectActivity.this);
		progressDialog.setMessage("加载中...");
		// setCancelable(false) blocks the default cancel; the key listener below restores cancel
		// on the back key alone and returns true to consume it.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					progressDialog.cancel();
					flag = true;
				}
				return flag;
			}
		});
		// Starts on the goods tab: page "0" with page_count "1" makes the first loadMore request
		// page 1 and pass its 1 <= 1 check.
		page=shopPage;
		page.setPage("0");
		page.setPage_size("15");
		page.setPage_count("1");
		// 初始化控件
		initView();
		// 初始化排序标签
		initTabBar();
		// 加载数据
		initData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// curindex is fixed at 0, so every start marks the first sort tab as selected and the
		// others as not selected.
		int curindex=0;
		for (int i = 0; i < viewLists.size(); i++) {
			if(i==curindex){
				viewLists.get(i).setSelected();
			}else{
				viewLists.get(i).setUnselect();
			}
		}
	}
	
	@Override
	public void initView() {
		mUser=ShopUserModel.getInstance();
		viewStub=(ViewStub)findViewById(R.id.map_stub_mycolect_list);
		// inflate returns the reload layout; its button hides the stub and retries the page that
		// was last requested.
		viewStub.inflate().findViewById(R.id.network_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewStub.setVisibility(View.GONE);
				// Steps the page back one so loadMore's increment asks for the same page again:
				// "3" becomes 2 and is requested as 3; "0" becomes -1, is clamped to 0 and is
				// requested as 1.
				int pageNumber=Integer.parseInt(page.getPage());
				pageNumber=--pageNumber;
				pageNumber=pageNumber<1?0:pageNumber;
				page.setPage(pageNumber+"");
				progressDialog.show();
				progressDialog.setMessage("加载中...");
				loadMore();
			}
		});
		viewStub.setVisibility(View.GONE);
		// The adapters wrap these same list objects, so the handler's addAll and remove calls show
		// up after notifyDataSetChanged.
		myCollectDatas=new ArrayList<>();
		stroyDatas=new ArrayList<>();
		back.setOnClickListener(this);
		shop.setOnClickListener(this);
		stroy.setOnClickListener(this);
		titleList=new ArrayList<String>();
		titleList.add("时间");
		titleList.add("降价");
		titleList.add("促销中");
		width=ShopHelperUtils.getViewWidth(findViewById(R.id.collect_ll));
		shopAdapter=new ShopCollectAdapter(getApplicationContext(), myCollectDatas);
		stroyAdapter=new ShopStroyAdapter(getApplicationContext(), stroyDatas);
		shopListView.setAdapter(shopAdapter);
		// Both delete callbacks store the row, show the dialog and call deleteCollect, which uses
		// type to choose the list and URL.
		shopAdapter.setListener(new ShopCollectAdapter.ShopCollectListener() {
			@Override
			public void delCollect(int position) {
				deletePosition=position;
				progressDialog.setMessage("删除中...");
				progressDialog.show();
				deleteCollect();
			}
		});
		stroyAdapter.setListener(new ShopStroyAdapter.StroyListener() {
			
			@Override
			public void delStroy(int position) {
				deletePosition=position;
				progressDialog.setMessage("删除中...");
				progressDialog.show();
				deleteCollect();
			}
		});
		stroyListView.setAdapter(stroyAdapter);
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle=new Bundle();
				// position - 1 is taken as the data index, so the first data row is expected at
				// list position 1.
				bundle.putString("id", myCollectDatas.get(position-1).getId());
				skipActivity(bundle, ShopDetailedActivity.class);
			}
		});
		stroyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                ShopMyMessageLetterAdapter.message = 1;
                Intent i = new Intent(context, ShopForumCourseDetalisActivity.class);

                // The story detail screen receives the source id, forum id and preview text of the
                // tapped row, with type_id fixed to "0".
                i.putExtra("source_id", stroyDatas.get(position - 1).getSource_id());
                i.putExtra("type_id", "0");
                i.putExtra("forum_id", stroyDatas.get(position - 1).getForum_id());
                i.putExtra("source_title", stroyDatas.get(position - 1).getPre_word());
                startActivity(i);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_left_out);
			}
		});
	}
	
	
	/**
	 * 删除收藏
	 */
	private void deleteCollect(){
		// Reads the item at deletePosition from the current tab's list to build the request; the
		// row itself is removed only by the handler on success.
		forumBiz = ForumNetworkRequests.getInstance(this);
        forumBiz.setHandler(handler);
        forumBiz.setType(ForumNetworkRequests.FORUM_FAVORITE_DELETE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", mUser.getUser_id());
        if(type==0){
        	params.addBodyParameter("goods_id", myCollectDatas.get(deletePosition).getId());
            forumBiz.forumBiz("http://shop.example/api/favorite/delete", params);
        }else{
        	params.addBodyParameter("source_id", stroyDatas.get(deletePosition).getSource_id());
            forumBiz.forumBiz("http://shop.example/api/story/del_favorate", params);
        }
	}
	
	@Override
	public void initData() {
		// BOTH enables pull-down refresh and pull-up loading; loadMore drops to PULL_FROM_START
		// once pages run out, and pull-down restores BOTH.
		shopListView.setMode(PullToRefreshBase.Mode.BOTH);
        shopListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loading_pro));
        shopListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        shopListView.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多");
        shopListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        shopListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (shopListView.getMode() != PullToRefreshBase.Mode.BOTH) {
					shopListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
				// Pull-down clears the rows and resets the pager to page 0 so loadMore fetches
				// page 1 again.
				if(myCollectDatas!=null&&myCollectDatas.size()>0){
					myCollectDatas.clear();
				}
				page.setPage("0");
				page.setPage_size("15");
				page.setPage_count("1");
                loadMore();
				// GetDataTask ends the refresh spinner after a fixed delay, independent of when
				// the response arrives.
				new GetDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
				new GetDataTask().execute();
			}
		});
        stroyListView.setMode(PullToRefreshBase.Mode.BOTH);
        stroyListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.loading_pro));
        stroyListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        stroyListView.getLoadingLayoutProxy(false, true).setReleaseLabel("加载更多");
        stroyListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");
        stroyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (stroyListView.getMode() != PullToRefreshBase.Mode.BOTH) {
					stroyListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
				if(stroyDatas!=null&&stroyDatas.size()>0){
					stroyDatas.clear();
				}
				page.setPage("0");
				page.setPage_size("15");
				page.setPage_count("1");
                loadMore();
				new GetDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
				new GetDataTask().execute();
			}
		});
        // Without a network the reload stub is shown and nothing is requested; its button starts
        // the first load later.
        if(ShopNetUtil.checkNetWork(ShopMyCollectActivity.this)){
        	progressDialog.show();
        	loadMore();
        }else{
        	viewStub.setVisibility(View.VISIBLE);
        }
	}
	
	private void loadMore(){
		// An empty page string counts as "0"; page_count is parsed with no such fallback, so it
		// must always hold an integer.
		int index=Integer.parseInt(TextUtils.isEmpty(page.getPage()) ? "0" : page.getPage());
		index+=1;
		page.setPage(index+"");
		// With page_count "3", page "2" requests page 3; the next call sets page to "4", which
		// exceeds 3, so no request is sent and pull-up is turned off, though the page field still
		// advances.
		if(index<=Integer.parseInt(page.getPage_count())){
			RequestParams params = new RequestParams();
	        params.addBodyParameter("user_id",mUser.getUser_id());
	        params.addBodyParameter("page",page.getPage());
	        params.addBodyParameter("order", orderType);
	        params.addBodyParameter("uuid", mUser.getUnique());
	        params.addBodyParameter("device", mUser.getDevice());
	        params.addBodyParameter("phonemodel", mUser.getPhonemodel());
	        forumBiz = ForumNetworkRequests.getInstance(this);
	        forumBiz.setHandler(handler);
	        // type picks both the endpoint and the setType constant, which decides which handler
	        // case parses the response.
	        if(type==0){
	        	forumBiz.setType(ForumNetworkRequests.MYCOLLECT_FAVORITE_LIST);
	        	forumBiz.forumBiz("http://shop.example/api/favorite/getlist", params);
	        }else{
	        	forumBiz.setType(ForumNetworkRequests.FORUM_MYCOLLECT_FAVORITE_LIST);
	        	forumBiz.forumBiz("http://shop.example/api/story/favorite", params);
	        }
		}else{
			if(type==0){
				shopListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				stroyListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			Toast.makeText(context, "数据已加载完...", Toast.LENGTH_LONG).show();
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_mycollect_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.shop_mycollect_shop:
			// type and page change together so later loads, deletes and handler updates all use
			// the stories or goods state consistently.
			type=0;
			page=shopPage;
			if(LEFT_SLIDE == 1){
				// Slides the selector from half the width back to 0, over the goods tab;
				// setFillAfter keeps it there after the animation ends.
				TranslateAnimation animation=new TranslateAnimation(width/2,0,0,0);
				animation.setDuration(200);
				animation.setFillAfter(true);	
				RIGHT_SLIDE=1;
				LEFT_SLIDE=2;
				selector.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						stroy.setTextColor(Color.parseColor("#c5c5c5"));
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						shop.setTextColor(Color.parseColor("#ffffff"));
						title_re.setVisibility(View.VISIBLE);
						shopListView.setVisibility(View.VISIBLE);
						shop_mycolect_stroy_right_ll.setVisibility(View.GONE);
					}
				});
			}
			
			// Only an empty list triggers a fresh load from page 1; a tab that already has rows
			// keeps them and its pager.
			if(myCollectDatas.size()==0){
				page.setPage("0");
		        page.setPage_count("1");
				progressDialog.show();
				progressDialog.setMessage("加载中...");
				loadMore();
			}
			break;
		case R.id.shop_mycollect_stroy:
			type=1;
			page=stroyPage;
			// The empty notice is hidden here; the handler shows it again if the stories response
			// has no items.
			collect_tv.setVisibility(View.GONE);
			if(RIGHT_SLIDE == 1){
				// Mirror of the goods slide: from 0 to half the width, over the stories tab.
				TranslateAnimation animation=new TranslateAnimation(0,width/2,0,0);
				animation.setDuration(200);
				animation.setFillAfter(true);	
				LEFT_SLIDE=1;
				RIGHT_SLIDE=2;
				selector.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						shop.setTextColor(Color.parseColor("#c5c5c5"));
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						stroy.setTextColor(Color.parseColor("#ffffff"));
						shop_mycolect_stroy_right_ll.setVisibility(View.VISIBLE);
						title_re.setVisibility(View.GONE);
						shopListView.setVisibility(View.GONE);
					}
				});
			}
			
			if(stroyDatas.size()==0){
				page.setPage("0");
		        page.setPage_count("1");
				progressDialog.show();
				progressDialog.setMessage("加载中...");
				loadMore();
			}
			break;
		default:
			break;
		}
	}
	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initTabBar() {
		final LinearLayout leout = (LinearLayout) findViewById(R.id.shop_mycollect_title_ll);
		int x=0;
		// Adds one horizontal row per sort title, with ids 10000, 10001 and 10002 for the three
		// titles.
		for (x = 0; x < titleList.size(); x++) {
			LinearLayout line = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			line.setId(x+10000);
			line.setLayoutParams(params);
			line.setOrientation(LinearLayout.HORIZONTAL);
			leout.addView(line);
		}
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ftFragmentTransaction = fm.beginTransaction();
		DisplayMetrics disp = new DisplayMetrics();
		// Each sort tab gets an equal share of the screen width, for example 1080 pixels / 3
		// titles = 360 pixels.
		int xdpi = getResources().getDisplayMetrics().widthPixels;//手机屏幕的宽
		viewLists = new ArrayList<ShopMyCollectFragment>();
		for (x = 0; x < titleList.size(); x++) {
			ShopMyCollectFragment frag = new ShopMyCollectFragment(
					titleList.get(x), 
					xdpi/titleList.size(),x,
					this);
			ftFragmentTransaction.add(index+10000, frag);
			viewLists.add(frag);
		}
		ftFragmentTransaction.commit();
	}

	/**
	 * Position in viewLists of the sort tab chosen last, recorded by onChangeTab.
	 */
	private int index;//当前选中的排序标签下标
	/**
	 * Called with a sort tab's index; it marks that tab, maps the index to orderType and reloads
	 * the goods list from page 1.
	 */
	public void onChangeTab(int index) {
		int curindex = 0;
		for (int i = 0; i < viewLists.size(); i++) {
			// Matches the tab by the tag on its text view rather than by list position.
			if (Integer.parseInt(viewLists.get(i).theTextView.getTag() + "") == index) {
				viewLists.get(i).setSelected();
				curindex = i;
			} else {
				viewLists.get(i).setUnselect();
			}
		}
		this.index=curindex;//记录是第几项
		// 0 maps to time order (empty key), 1 to price_desc and 2 to discount_desc; any other
		// index keeps the previous key.
		switch (index) {
		case 0:
			orderType="";
			break;
		case 1:
			orderType="price_desc";
			break;
		case 2:
			orderType="discount_desc";
			break;
		}
		// Clearing before the reset keeps rows from the old order from being mixed with the new
		// first page.
		if(myCollectDatas!=null&&myCollectDatas.size()>0){
			myCollectDatas.clear();
		}
		page.setPage("0");
        page.setPage_count("1");
		progressDialog.setMessage("加载中...");
		loadMore();
	}

	@Override
	protected void onResume() {
		// onPageStart and onPageEnd are paired around the visible period so the analytics page
		// time covers only onResume to onPause.
		MobclickAgent.onPageStart("我的收藏");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("我的收藏");
		super.onPause();
	}
	
	/**
	 * 延时结束下拉刷新
	 */
	private class GetDataTask extends AsyncTask<Object, Void, Object> {
		/**
		 * Sleeps 1.5 s off the main thread and then, on the main thread, ends the refresh
		 * indicator of the list that type selects at that moment.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			if(type==0){
				shopListView.onRefreshComplete();
				if (shopAdapter != null) {
					shopAdapter.notifyDataSetChanged();
				}
			}else{
				stroyListView.onRefreshComplete();
				if (stroyAdapter != null) {
					stroyAdapter.notifyDataSetChanged();
				}
			}
			super.onPostExecute(o);
		}
	}
}
