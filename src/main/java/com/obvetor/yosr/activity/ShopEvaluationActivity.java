/*
 * Lets the user rate, comment on and attach photos to every goods item of one order, then posts
 * all of the reviews together in a single multipart request. The order id and goods list come from
 * the launching intent, and each goods gets two empty url and null bitmap placeholders before the
 * adapter builds one row per goods with a rating bar, a comment field and a photo grid. Ratings
 * and texts collect in starMap and contentMap, keyed by row position. A photo tap stores its row
 * in mPosition before the gallery (request 2) or camera (request 1) starts, and onActivityResult
 * passes the resulting path to getpath for that row. On send, rows left untouched get a default
 * comment and a rating of 5, values are serialized as JSON arrays in row order, and the handler
 * closes the screen on success.
 */
package com.obvetor.yosr.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvetor.yosr.adapter.AdapterSavePhotoVideoGrid;
import com.obvetor.yosr.adapter.ShopBeanAdapter;
import com.obvetor.yosr.adapter.ViewHolder;
import com.obvetor.yosr.custom.ui.CustomProgressDialog;
import com.obvetor.yosr.custom.ui.ShopCustomOnItemListener;
import com.obvetor.yosr.engin.ForumNetworkRequests;
import com.obvetor.yosr.model.Goods;
import com.obvetor.yosr.model.ShopEvaluatiModel;
import com.obvetor.yosr.popupwindow.PopupWindowCamera;
import com.obvetor.yosr.utils.ShopDensityUtils;
import com.obvetor.yosr.utils.ShopGsonTools;
import com.obvetor.yosr.utils.ShopHelperUtils;
import com.obvetor.yosr.utils.ShopImageUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.privaren.YouSe.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopEvaluationActivity extends ShopBeanActivity {

	@ViewInject(R.id.shop_detailed_evaluation_back)
	private RelativeLayout back;
	@ViewInject(R.id.shop_evaluation_listview)
	private GridView gridview;
	/**
	 * Goods passed in as "goods_list"; each one's url and bitmap lists also hold the photos picked
	 * for that row.
	 */
	private List<Goods> goodsList;
	private EvaluationAdapter adapter ;
	private PopupWindowCamera popupWindowCamera;
	private AdapterSavePhotoVideoGrid upAdapter;
	private String order_id;
	private ForumNetworkRequests forumBiz;
	/**
	 * Row whose photo grid was tapped last; one value for all rows, so a picked photo always lands
	 * on the row that started the pick.
	 */
	private int mPosition;
	private String srcPath;
	/**
	 * Row position to comment text, written by each row's TextWatcher; rows with no entry are
	 * filled with the default text on send.
	 */
	Map<Integer, String> contentMap = new HashMap<Integer,String>();
	/**
	 * Row position to rating as String.valueOf(float), e.g. 4 stars gives "4.0"; rows never rated
	 * are filled with "5" on send.
	 */
	Map<Integer, String> starMap = new HashMap<Integer,String>();
	/**
	 * Receives the upload reply as what SHOP_SHAIDAN_ADD with a ShopEvaluatiModel in obj, and
	 * closes the progress dialog shown on send.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ForumNetworkRequests.SHOP_SHAIDAN_ADD:
				progressDialog.dismiss();
				ShopEvaluatiModel ShareModel = (ShopEvaluatiModel) msg.obj;
				if (ShareModel != null) {
					Log.i("huang", ShareModel.toString());
					if (ShareModel.isResult()) {
						Toast.makeText( getApplicationContext(), ""+ ShareModel.getMessage(),
								Toast.LENGTH_LONG).show();
						ShopOrderListActivity.isOrder=true;
						ShopEvaluationActivity.this.finish();
					} else {
						// On failure the screen stays open and the server's reason is shown.
						Toast.makeText( getApplicationContext(),new StringBuilder().append(ShareModel.getReason()).toString(),Toast.LENGTH_LONG).show();
					}
				}
			default:
				break;
			}

		}
	};
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_detailed_evaluation_activity);
		ViewUtils.inject(this);
		// Created once, shown just before sendRelease and dismissed by the handler or by
		// sendRelease's catch; not cancelable, so Back does not close it mid-upload.
		progressDialog = CustomProgressDialog.createDialog(ShopEvaluationActivity.this);
		progressDialog.setMessage("提交中...");
		progressDialog.setCancelable(false);
		initView();
		initData();
	}
	
	@Override
	public void initView() {
		// The null check keeps a single popup if initView runs again.
		if (popupWindowCamera == null) {
			popupWindowCamera = new PopupWindowCamera(context,
					findViewById(R.id.evaluation_re));
		}
	}

	@Override
	public void initData() {
		// getExtras() must not be null; the intent has to carry "relation_id" and "goods_list".
		order_id = getIntent().getExtras().getString("relation_id");
		goodsList = (List<Goods>) getIntent().getExtras().getSerializable("goods_list");
		for (int i = 0; i < goodsList.size(); i++) {
			// Two empty urls and two null bitmaps are appended to every goods; sendRelease skips
			// empty urls, so only photos added later by getpath are uploaded.
			goodsList.get(i).getUrlList().add("");
			goodsList.get(i).getUrlList().add("");
			goodsList.get(i).getBitList().add(null);
			goodsList.get(i).getBitList().add(null);
		}
		
		adapter = new EvaluationAdapter(getApplicationContext(), goodsList);
		gridview.setAdapter(adapter);
	}
	/**
	 * Request code 1 is matched in onActivityResult; without mounted external storage only a toast
	 * is shown.
	 */
	private void startCamera() {
		if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(it, 1);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, leaving every row unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相机拍照
			case 1:
				srcPath = "";
				// The capture intent sets no EXTRA_OUTPUT, so the camera returns its picture as a
				// Bitmap in the "data" extra, which is then written to a file here.
				Bitmap b = (Bitmap) data.getExtras().get("data");
				String name = new SimpleDateFormat("yyyyMMddhhmmss")
						.format(new Date());
				// The file is ShopImageUtils.imgPath plus a timestamp and ".jpg".
				String fileNmae = ShopImageUtils.imgPath + name + ".jpg";
				srcPath = fileNmae;
				System.out
						.println(new StringBuilder().append(srcPath).append("----------").toString());
				File myCaptureFile = new File(fileNmae);
				BufferedOutputStream bos;
				try {
					bos = null;
					if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
						// The image directory is created on the first save.
						if (!myCaptureFile.getParentFile().exists()) {
							myCaptureFile.getParentFile().mkdirs();
						}
						bos = new BufferedOutputStream(new FileOutputStream( myCaptureFile));
						// Written as JPEG at quality 80.
						b.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
					} else {
						Toast toast = Toast.makeText(this, "保存失败，SD卡无效",
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					// Adds the path to the row in mPosition and refreshes the list.
					adapter.getpath(srcPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;
			// 相册选择图片
			case 2:
				if (data != null) {
					Uri uri = data.getData();
					// The gallery returns a Uri, which is turned into a file path because uploads
					// are built from File objects.
					srcPath = getRealFilePath(getApplicationContext(), uri);
					adapter.getpath(srcPath);
				}
				break;
			}
		}
	}
	
	/**
	 * Turns a Uri into a file path: null Uri gives null, no scheme or a file scheme gives the Uri
	 * path, and a content scheme gives the DATA column of the first row it queries. Other schemes,
	 * an empty cursor or a missing column give null, and the cursor is always closed.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	
	
	/**
	 * content, order_goods_id and star are JSON arrays of the same length, index i belonging to
	 * goods i; every non-empty photo path becomes a file part.
	 */
	private void sendRelease(String content,String order_goods_id,String star){
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", mUser.getUser_id());
		params.addBodyParameter("content", content);
		params.addBodyParameter("star", star);
		params.addBodyParameter("order_goods_id", order_goods_id);
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("uuid",mUser.getUnique());
		params.addBodyParameter("device",mUser.getDevice());
		params.addBodyParameter("phonemodel", mUser.getPhonemodel());
		// k counts across all goods so part names stay unique, e.g. one photo each on goods ids 11
		// and 12 gives "Filedata_{11}_1" and "Filedata_{12}_2".
		int k = 0;
		for (int i = 0; i < goodsList.size(); i++) {
			for (int j = 0; j < goodsList.get(i).getUrlList().size(); j++) {
				String name = goodsList.get(i).getUrlList().get(j);
				if (!TextUtils.isEmpty(name)) {
					k++;
					params.addBodyParameter( "Filedata_{"+goodsList.get(i).getOrder_goods_id()+"}_"+k,
							new File(name));
				}
			}
		}
		// Handler and type are set before the request so the reply arrives as a SHOP_SHAIDAN_ADD
		// message to this screen's handler.
		forumBiz = ForumNetworkRequests.getInstance(ShopEvaluationActivity.this);
		forumBiz.setHandler(handler);
		forumBiz.setType(ForumNetworkRequests.SHOP_SHAIDAN_ADD);
		forumBiz.setHttpTimeout(200000);
		try {
			forumBiz.forumBiz("http://shop.vendor.example/api/comment/show", params);
		} catch (IllegalArgumentException e) {
			Log.e("huang", e.getMessage());
			Toast.makeText(getApplicationContext(), "图片上传失败!", Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
	}
	
	
	
	@OnClick({R.id.shop_detailed_evaluation_back,R.id.evaluatin_send})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.shop_detailed_evaluation_back:
			// The keyboard is hidden before finishing.
			ShopHelperUtils.hideKeyBoard(this);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.evaluatin_send:
			Iterator<Integer> contentIt= contentMap.keySet().iterator();
			List<Integer> contentKey = new ArrayList<Integer>();
			List<String> contentValue = new ArrayList<String>();
			Iterator<Integer> starIt = starMap.keySet().iterator();
			List<Integer> starKey = new ArrayList<Integer>();
			List<String> starValue = new ArrayList<String>();
			List<String> ids = new ArrayList<String>();
			while(contentIt.hasNext()){
				int key = contentIt.next();
				contentKey.add(key);
			}
			while(starIt.hasNext()){
				int key = starIt.next();
				starKey.add(key);
			}
			// After this loop contentMap and starMap hold every key from 0 to goods count minus 1,
			// since any row without an entry receives the default.
			for (int j = 0; j < goodsList.size(); j++) {
				if (contentKey!=null && contentKey.size()>0) {
					if (!contentKey.contains(j)) {
						contentMap.put(j, "默认评论");//默认评论
					}
				}else{
					contentMap.put(j, "默认评论");//默认评论
				}
				
				if (starKey != null && starKey.size()>0) {
					if (!starKey.contains(j)) {
						starMap.put(j, "5");
					}
				}else{
					starMap.put(j, "5");
				}
				// ids follow row order, matching the comment and rating arrays.
				ids.add(goodsList.get(j).getOrder_goods_id());
			}
			
			// Values are read by index, which works only because the loop above filled every key;
			// e.g. 3 goods with only row 1 commented gives [default, text, default].
			for(int i=0;i<contentMap.size();i++){
				contentValue.add(contentMap.get(i));
			}
			for (int i=0;i<starMap.size();i++) {
				starValue.add(starMap.get(i));
			}
			
			System.out.println(ShopGsonTools.createGsonString(contentValue));
			System.out.println(ShopGsonTools.createGsonString(starValue));
			System.out.println(ShopGsonTools.createGsonString(ids));
			
			// Shown before the request starts; closed by the handler or by sendRelease's catch.
			progressDialog.show();
			sendRelease(ShopGsonTools.createGsonString(contentValue), ShopGsonTools.createGsonString(ids), ShopGsonTools.createGsonString(starValue));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds one row per goods and writes user input into the outer activity's maps and goods
	 * lists.
	 */
	private class EvaluationAdapter  extends ShopBeanAdapter<Goods>{

		public EvaluationAdapter(Context context, List<Goods> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder = ViewHolder.get(context, position, convertView, parent, R.layout.shop_evaluation_listview_item);
			ImageView icon = holder.getView(R.id.shop_detailed_evaluation_icon);
			TextView name = holder.getView(R.id.shop_detailed_evaluation_name);
			TextView price = holder.getView(R.id.shop_detailed_evaluation_price);
			RatingBar ratingbar = holder.getView(R.id.shop_detailed_evaluation_ratingbar);
			EditText comment_edit = holder.getView(R.id.id_save_photo_video_edit);
			GridView upload_pictures_gv = holder.getView(R.id.id_save_photo_video_gridview);
			View top_xian = holder.getView(R.id.top_xian);
			View buttom_xian = holder.getView(R.id.buttom_xian);
			
			// The top divider is hidden on the first row and the bottom divider when there is only
			// one goods.
			if (position == 0) {
				top_xian.setVisibility(View.GONE);
			}
			if (list.size() == 1) {
				buttom_xian.setVisibility(View.GONE);
			}
			
			ImageLoader.getInstance().displayImage(list.get(position).getIcon(), icon, options);
			name.setText(list.get(position).getName());
			price.setText("￥" + list.get(position).getPrice());
			
			ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
					// position is captured per bind, so the rating is stored under this row's
					// index.
					starMap.put(position, String.valueOf(rating));
				}
			});
			
			// The field may be recycled from another row, so its watchers write to the row in its tag.
			comment_edit.setTag(position);
			comment_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// The tag is read when the text changes, so the text is stored under the
					// position most recently bound to this field.
					contentMap.put((Integer) comment_edit.getTag(), comment_edit.getText().toString());
				}
			});
			
			
			// Each row gets its own grid adapter over that goods' bitmap and url lists; upAdapter
			// keeps only the last one created.
			upAdapter=new AdapterSavePhotoVideoGrid(context, list.get(position).getBitList(), list.get(position).getUrlList(), position);
			upload_pictures_gv.setAdapter(upAdapter);
			upAdapter.setOnItemListener(new ShopCustomOnItemListener() {

						@Override
						public void onCustomItemClick(View view, int position_in) {
							// The row is recorded before leaving the screen; grid item 0 opens the
							// gallery with request code 2, and item 1 opens the camera.
							mPosition = position;
							if (position_in == 0) {
								Intent i = new Intent(
										Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								startActivityForResult(i, 2);
							} else if (position_in == 1) {
								startCamera();
							}
						}
					});
			
			return holder.getConvertView();
		}
		
		/**
		 * Resets the static ShopImageUtils url and bitmap lists to two empty placeholders, doing
		 * nothing if either list is null.
		 */
		public void bmpsAndurlsClear() {
			if (ShopImageUtils.urls == null | ShopImageUtils.bmps == null) {
				return;
			} else {
				ShopImageUtils.urls.clear();
				ShopImageUtils.bmps.clear();
				ShopImageUtils.urls.add("");
				ShopImageUtils.urls.add("");
				ShopImageUtils.bmps.add(null);
				ShopImageUtils.bmps.add(null);
			}
		}
		
		/**
		 * Ignores null or empty paths; otherwise loads the file, frames it at 480 by 480 with a
		 * density-scaled border, appends bitmap and path to the goods at mPosition and redraws the
		 * list.
		 */
		private void getpath(String img_path) {
			if (img_path != null && !img_path.equals("")) {
				Bitmap bitmap = ShopImageUtils.getLoacalBitmap(img_path);
				bitmap = ShopImageUtils.createFramedPhoto(480, 480, bitmap,
						(int) (ShopDensityUtils.px2dp(context, 10.0F) * 1.6F));
				goodsList.get(mPosition).getBitList().add(bitmap);
				goodsList.get(mPosition).getUrlList().add(img_path);
				adapter.notifyDataSetChanged();
			}
		}
		
	
	}
	
	
	@Override
	protected void onResume() {
		// Paired with onPageEnd in onPause so analytics times this page.
		MobclickAgent.onPageStart("商品晒单评价"); 
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("商品晒单评价");
		super.onPause();
	}

}
