package com.garlarix.caimaosport.ui.fragment.personalcenter;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.R;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.bean.WeiboUserBean;
import com.garlarix.caimaosport.support.db.UserDB;
import com.garlarix.caimaosport.support.event.MessageEvent;
import com.garlarix.caimaosport.support.sdk.SDK;
import com.garlarix.caimaosport.support.util.AccountHelper;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.DialogHelper;
import com.garlarix.caimaosport.ui.activity.ResetUsernameActivity;
import com.garlarix.caimaosport.ui.activity.base.MyFragmentContainerActivity;
import com.garlarix.caimaosport.ui.fragment.BaseFragment;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aisen.android.network.task.TaskException;
import org.aisen.android.network.task.WorkTask;
import org.aisen.android.support.inject.ViewInject;
import org.aisen.android.ui.activity.basic.AisenBaseActivity;
import org.aisen.android.ui.activity.container.FragmentArgs;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的帐号信息
 * 
 */
public class MyAccountInfoFragment extends BaseFragment {

	@ViewInject(id = R.id.phone)
	TextView phoneTv;
	@ViewInject(id = R.id.username)
	TextView username;
	@ViewInject(id = R.id.headIcon)
	SimpleDraweeView headIcon;

	@ViewInject(id = R.id.phoneLayout, click = "bindPhone")
	View phoneLayout;
	@ViewInject(id = R.id.headLayout, click = "choosePic")
	View headLayout;
	@ViewInject(id = R.id.usernameLayout, click = "resetUsername")
	View usernameLayout;
	@ViewInject(id = R.id.tip)
	TextView tip;

	PhotoInfo mPhotoInfo;

	boolean phoneBinded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getBaseActivity().setTitle(R.string.modify_info);
		getBaseActivity().enableDisplayHomeAsUp();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The fragment is subscribed only while resumed. Because the subscription is sticky, a
		// PHONE_BIND_SUCCESS posted while this screen was paused behind the binding screen is
		// still delivered here on return.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		EventBus.getDefault().unregister(this);
	}

	@Subscribe(sticky = true)
	public void onEventPhoneBindSuccess(MessageEvent event) {
		if (TextUtils.equals(event.getName(), "PHONE_BIND_SUCCESS")) {
			new GetUserInfoTask().execute();

			// The sticky event is removed after use, otherwise every later resume would refetch
			// the user info again.
			EventBus.getDefault().removeStickyEvent(event);
		}
	}

	@Override
	protected void onShow(boolean updateUI) {
		super.onShow(updateUI);

		fillData();
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
	}

	/**
	 * This runs on every onShow and starts a new GetUserInfoTask each time. With no user it does
	 * nothing.
	 */
	private void fillData() {
		UserBean user = getLoginUser();

		if (user != null) {
			username.setText(user.getUsername());

			// An 11-digit username is treated as a phone-number name, and only that kind can be
			// renamed, once.
			if (isMobileUserName()) {
				username.setTextColor(ContextCompat.getColor(getActivity(), R.color.comm_black));
				tip.setText("可修改一次用户名");
			}

			headIcon.setImageURI(Uri.parse(user.getIconPath()));

			new GetUserInfoTask().execute();
		}
	}

	GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			// A null or empty selection is ignored. Only the first photo is used.
			if (resultList != null && resultList.size() > 0) {
				// This must be set before the upload starts, because the task reads this field in
				// the background.
				mPhotoInfo = resultList.get(0);

				// 上传图片
				new UploadHeadIconTask(getBaseActivity()).execute();
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			showMessage(errorMsg);
		}
	};

	/**
	 * 选择头像图片
	 * 
	 */
	void choosePic(View v) {

		// 申请权限
		new RxPermissions(this)
				.request("android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA")
				.subscribe(granted -> {
					// RxPermissions emits true only if all three permissions are granted. A denial
					// shows nothing.
					if (granted) {
						DialogHelper.showGridDialog(getActivity(), getChoosePicItems(),
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// Position 0 must stay in step with the album entry, which
										// getChoosePicItems adds first. Every other position opens
										// the camera.
										if (position == 0) {
											// Both paths use request code 1001, and the callback
											// does not check it.
											GalleryFinal.openGallerySingle(1001, getConfig(), mOnHanlderResultCallback);
										} else {
											GalleryFinal.openCamera(1001, getConfig(), mOnHanlderResultCallback);
										}
									}
								});
					}
				});

	}

	/**
	 * 图片配置选项
	 */
	final FunctionConfig getConfig() {
		FunctionConfig.Builder builder = new FunctionConfig.Builder();

		// 打开剪切
		builder.setForceCrop(true);
		builder.setEnableCrop(true);
		// 图片编辑
		builder.setEnableEdit(true);

		return builder.build();
	}

	/**
	 * 获取选取图片的选项
	 */
	List<DialogHelper.GridItemInfo> getChoosePicItems() {
		List<DialogHelper.GridItemInfo> items = new ArrayList<DialogHelper.GridItemInfo>();
		items.add(new DialogHelper.GridItemInfo(getString(R.string.album), R.drawable.choose_pic));
		items.add(new DialogHelper.GridItemInfo(getString(R.string.take_photo), R.drawable.ic_add_a_photo));

		return items;
	}

	/**
	 * 绑定手机号
	 */
	void bindPhone(View v) {
		// Once the phone is bound, taps do nothing. setPhone also turns off clicks in that case.
		if (!phoneBinded) {
			PhoneBindingFragment.launch(this);
		}
	}

	/**
	 * 重置用户名
	 */
	void resetUsername(View v) {
		if (isMobileUserName()) {
			ResetUsernameActivity.launch(getActivity());
			// This screen is closed after the rename screen opens.
			getActivity().finish();
		}
	}

	private boolean isMobileUserName() {
		String username = getLoginUser().getUsername();
		// A username must be exactly 11 digits. An empty string passes isDigitsOnly but fails the
		// length check.
		if (TextUtils.isDigitsOnly(username) && username.length() == 11 ) {
			return true;
		}

		return false;
	}

	/**
	 * 显示绑定手机号
	 */
	private void setPhone(String phone) {
		// Both branches below overwrite this text, so what finally shows depends on phoneBinded.
		phoneTv.setText(phone);
		if (phoneBinded) {
			phoneTv.setText("(" + getString(R.string.already_binding) + ")" + phone);
			phoneTv.setTextColor(getResources().getColor(R.color.textGray));
			phoneLayout.setClickable(false);
		} else {
			phoneTv.setText("(" + getString(R.string.not_binded_click_to_bind) + ")");
			phoneTv.setTextColor(getResources().getColor(R.color.comm_red));
		}

	}

	/**
	 * 上传头像
	 * 
	 */
	private class UploadHeadIconTask extends WorkTask<String, Void, CommenResultBean> {

		public UploadHeadIconTask(AisenBaseActivity activity) {
			super(activity);
		}

		@Override
		public CommenResultBean workInBackground(String... commands) throws TaskException {
			File[] files = new File[1];
			File sourceFile = new File(mPhotoInfo.getPhotoPath());
			files[0] = CMUtil.getUploadFile(getActivity(), sourceFile);

			// 请求上传头像接口
			return SDK.newInstance().uploadHeadIcon(files);
		}

		@Override
		protected void onSuccess(CommenResultBean result) {
			super.onSuccess(result);
			if (result.isSuccess()) {
				showMessage(R.string.upload_success);
				// 重置微博头像，并显示
				new GetWeiboUserTask(getBaseActivity()).execute();
			} else {
				showMessage(result.getErrorMessage());
			}
		}

	}

	class GetWeiboUserTask extends WorkTask<Void, Void, WeiboUserBean> {

		public GetWeiboUserTask(AisenBaseActivity activity) {
			super(activity);
		}

		@Override
		public WeiboUserBean workInBackground(Void... commands) throws TaskException {
			return AccountHelper.getWeiboUser(new UserBean());
		}

		@Override
		protected void onSuccess(WeiboUserBean weiboUserBean) {
			super.onSuccess(weiboUserBean);

			// The order matters here: update the in-memory user, persist it, reload it in the
			// application, and only then redraw from the refreshed data.
			getLoginUser().setWeiboUserBean(weiboUserBean);

			// 更新数据库，并重新加载用户
			UserDB.insertOrReplaceUser(getLoginUser());
			AppApplication.instance().loadUser();

			// 填充数据
			fillData();
		}

	}

	private class GetUserInfoTask extends WorkTask<Void, Void, String> {

		@Override
		public String workInBackground(Void... params) throws TaskException {
			return SDK.newInstance().getMyUserInfo();
		}

		@Override
		protected void onSuccess(String json) {
			super.onSuccess(json);

			JSONObject jsObject = JSON.parseObject(json);

			// 手机号
			String mobile = jsObject.getString("mobile");
			// Only the value 1 counts as bound. A missing key reads as 0, which means unbound.
			phoneBinded = jsObject.getIntValue("mobileBinded") == 1;
			// phoneBinded must be set before this call, because setPhone chooses its text, color
			// and clickability from it.
			setPhone(mobile);
		}

	}

	public static void launch(Fragment from) {
		MyFragmentContainerActivity.launch(from, MyAccountInfoFragment.class, new FragmentArgs());
	}

	@Override
	public int inflateContentView() {
		return R.layout.fragment_myaccount_info;
	}

}
