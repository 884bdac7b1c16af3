/*
 * Shows a report screen for either a forum post or a comment, lets the user pick exactly one
 * reason from four check boxes, and sends the report. onCreate injects the views, wires the boxes
 * in initView, reads the extras and asks the server for the reason labels in initData, then fills
 * the header from the post or comment in heanView. Both network replies come back through the
 * shared ForumNetworkRequests instance to the handler, which tells them apart by the type set just
 * before each request. A successful report clears the boxes and closes the screen.
 */
package com.obvetor.yosr.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.ShopForumPhotoGridviewAdapter;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.custom.ui.ShopMyGridView;
import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.model.ForumCommentData;
import com.obvetor.yosr.model.ForumData;
import com.obvetor.yosr.model.PraiseModel;
import com.obvetor.yosr.model.ShopUserModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 帖子举报pop
 * 
 */
public class ShopForumReportActivity extends ShopBeanActivity
{
	/**
	 * Holds the four reason boxes in the same order as the labels returned by the server, so index
	 * 0 to 3 of the label list maps to these boxes.
	 */
	private List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	private PraiseModel praiseModel;
	private ForumNetworkRequests forumBiz;
	private CustomProgressDialog progressDialog = null;
	private ShopForumPhotoGridviewAdapter photoaAdapter;
	@ViewInject(R.id.advertisement_pop)
	private CheckBox advertisement_ck;
	@ViewInject(R.id.pornographic_pop)
	private CheckBox pornographic_ck;
	@ViewInject(R.id.reactionary_pop)
	private CheckBox reactionary_ck;
	@ViewInject(R.id.heaniocn_pop)
	private CheckBox heaniocn_ck;
	@ViewInject(R.id.submit_bt_pop)
	private Button submit;
	private String content = "";
	@ViewInject(R.id.portrait_iocn_pop)
	private ImageView heanImg;
	@ViewInject(R.id.detalis_nickname_pop)
	private TextView nickname;
	@ViewInject(R.id.detalis_time_pop)
	private TextView commtime;
	@ViewInject(R.id.course_title_tv_pop)
	private TextView commtitle;
	@ViewInject(R.id.course_content_tv_pop)
	private TextView commcontent;
	@ViewInject(R.id.forum_photo_gv_pop)
	private ShopMyGridView gridView;
	@ViewInject(R.id.course_iocn_ll_pop)
	private View gridView_ll;
	private ForumData.FourmDataBean fourmlist;
	private ForumCommentData commentData;
	private ShopUserModel mUser;
	/**
	 * "0" means a post is being reported; any other value, including null, means a comment.
	 */
	private String type = "";
	private CompoundButton.OnCheckedChangeListener listener;
	private List<String> reportList;

	/**
	 * Receives the results of both requests, keyed by the request type that forumBiz had set when
	 * the request was made.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case ForumNetworkRequests.FORUM_REPORT_READY:
				praiseModel = (PraiseModel) msg.obj;
				Log.i("huang", praiseModel + "");
				if (praiseModel != null)
				{
					if (praiseModel.getData() != null)
					{
						reportList = praiseModel.getData();
						// Labels are applied only when at least four arrive; with fewer, the boxes
						// keep their layout text, and a fifth or later label is ignored.
						if (reportList != null && reportList.size() >= 4)
						{
							advertisement_ck.setText(reportList.get(0));
							pornographic_ck.setText(reportList.get(1));
							reactionary_ck.setText(reportList.get(2));
							heaniocn_ck.setText(reportList.get(3));
						}
					}
				}
				break;
			case ForumNetworkRequests.FORUM_REPORT:
				praiseModel = (PraiseModel) msg.obj;
				if (praiseModel != null)
				{
					// Success requires the result string to be exactly "true"; anything else,
					// including an empty result, shows the server's reason instead.
					if (!TextUtils.isEmpty(praiseModel.getResult()) && praiseModel.getResult().equals("true"))
					{
						for (CheckBox cbx : checkBoxs)
							cbx.setChecked(false);
						Toast.makeText(context, praiseModel.getMsg(), Toast.LENGTH_LONG).show();
						// The screen closes only on success, so on failure the user can change the
						// choice and submit again.
						finish();
						overridePendingTransition(0, R.anim.push_right_out);
					}
					else
					{
						Toast.makeText(context, praiseModel.getReason() + "", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}

			// 关闭进度条
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_forum_details_report_pop);
		ViewUtils.inject(this);
		// The dialog is created here, and the handler dismisses it after either reply if it is
		// showing.
		progressDialog = CustomProgressDialog.createDialog(ShopForumReportActivity.this);
		progressDialog.setMessage("正在加载中...");
		// Order matters: initView needs the injected boxes, and heanView needs the post or comment
		// that initData reads from the extras.
		initView();
		initData();
		heanView();
	}

	private void heanView()
	{

		// The post takes priority, so a comment is shown only when no post was passed; if neither
		// exists the header stays as laid out.
		if (fourmlist != null)
		{
			imageLoader.displayImage(fourmlist.getAvatar() + "", heanImg, options);
			nickname.setText(fourmlist.getUsername() + "");
			commtime.setText(fourmlist.getLastreply() + "");
			commtitle.setText(fourmlist.getTitle() + "");
			commcontent.setText(fourmlist.getContent() + "");
			commcontent.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
		else if (commentData != null)
		{
			imageLoader.displayImage(commentData.data.getUser().getIcon() + "", heanImg, options);
			nickname.setText(commentData.data.getUser().getNickname() + "");
			commtime.setText(commentData.data.getCreate_time() + "");
			commtitle.setVisibility(View.GONE);
			commcontent.setText(commentData.data.getContent() + "");
			commcontent.setMovementMethod(ScrollingMovementMethod.getInstance());
			// The photo grid appears only for a comment with at least one picture; posts never
			// show it here.
			if (commentData.data.getPicture() != null && commentData.data.getPicture().size() > 0)
			{
				gridView_ll.setVisibility(View.VISIBLE);
				photoaAdapter = new ShopForumPhotoGridviewAdapter(context, commentData.data.getPicture(), bitmapUtils, 1);
				gridView.setAdapter(photoaAdapter);
			}
			else
			{
				gridView_ll.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initView()
	{
		// 举报类型只能单选
		listener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				for (CheckBox cbx : checkBoxs)
					cbx.setChecked(false);
				buttonView.setChecked(isChecked);
			}
		};
		checkBoxs.add(advertisement_ck);
		checkBoxs.add(pornographic_ck);
		checkBoxs.add(reactionary_ck);
		checkBoxs.add(heaniocn_ck);
		advertisement_ck.setOnCheckedChangeListener(listener);
		pornographic_ck.setOnCheckedChangeListener(listener);
		reactionary_ck.setOnCheckedChangeListener(listener);
		heaniocn_ck.setOnCheckedChangeListener(listener);
		submit.setOnClickListener(new onSubmitClickListener());
	}

	@Override
	public void initData()
	{
		mUser = ShopUserModel.getInstance();
		Bundle bundle = getIntent().getExtras();
		type = bundle.getString("type");
		// A type of "0" reads the "fourmlist" extra; every other type reads "comModels", matching
		// the branch that submitReport takes later.
		if (!TextUtils.isEmpty(type) && type.equals("0"))
		{
			fourmlist = (ForumData.FourmDataBean) bundle.getSerializable("fourmlist");
		}
		else
		{
			commentData = (ForumCommentData) bundle.getSerializable("comModels");
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		forumBiz = ForumNetworkRequests.getInstance(ShopForumReportActivity.this);
		forumBiz.setHandler(handler);
		// The type must be set before the request so that the reply reaches the handler as
		// FORUM_REPORT_READY.
		forumBiz.setType(ForumNetworkRequests.FORUM_REPORT_READY);
		forumBiz.forumBiz("http://shop.forumapp.example/api/story/report_ready", null);
	}

	public void getValues(View v)
	{
		content = "";
		// The reason is the text of the checked box plus a trailing space, for example a box
		// labelled "X" gives "X ".
		for (CheckBox cbx : checkBoxs)
		{
			if (cbx.isChecked())
			{
				content = cbx.getText() + " ";
			}
		}

		// With nothing checked, no request is sent and the content is replaced by a prompt text.
		if ("".equals(content))
		{
			content = "您还没有选择尼";
		}
		else
		{
			submitReport();
		}

		Log.i("hwq", "content:" + content);
	}

	private void submitReport()
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("type", "1");
		// relation_id is the post's source id when type is "0" and the comment id otherwise, so
		// the same extras chosen in initData decide which object is reported.
		if ("0".equals(type))
		{
			params.addBodyParameter("relation_id", fourmlist.getSource_id());
		}
		else
		{
			params.addBodyParameter("relation_id", commentData.data.getComment_id());
		}
		params.addBodyParameter("reason", content);
		params.addBodyParameter("uuid", mUser.getUnique());
		params.addBodyParameter("device", mUser.getDevice());
		params.addBodyParameter("sex", mUser.getSex());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());

		// Switching the shared type here routes the reply to the FORUM_REPORT branch of the
		// handler.
		forumBiz.setType(ForumNetworkRequests.FORUM_REPORT);
		forumBiz.forumBiz("http://shop.forumapp.example/api/story/report", params);
	}

	/***
	 * 返回点击事件
	 */
	@OnClick({ R.id.shop_forum_commentdetalis_back })
	private void ShopClick(View v)
	{
		switch (v.getId())
		{
		case R.id.shop_forum_commentdetalis_back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;

		default:
			break;
		}

	}

	/** 提交点击事件 */
	private class onSubmitClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			getValues(v);
		}

	}

	/**
	 * Pairs page start and end with the analytics agent so that time on this screen is recorded
	 * under one page name.
	 */
	@Override
	protected void onResume()
	{
		MobclickAgent.onPageStart("帖子举报");
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		MobclickAgent.onPageEnd("帖子举报");
		super.onPause();
	}
}
