package com.telrivio.library.mclass.fragment;

import android.view.View;
import android.widget.ImageView;

import com.telrivio.library.R;
import com.telrivio.library.utils.NetUtils;
import com.telrivio.library.utils.SPUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 内部教学: the same grid as DsjtFragment for outType 2 (DsjtFragment asks for 1, JtjxFragment
 * for 3). Offline it shows DsjtFragment's network error without a request; a failed request
 * shows the data error, as a non-200 answer does.
 */
public class MdjtFragment extends DsjtFragment {

	@Override
	protected void getDataFromNet() {
		if (!NetUtils.hasNetwork(getActivity())) {
			super.getDataFromNet();
			return;
		}
		RequestParams params = new RequestParams("http://api.school.example/app/perfectSchool/findOneSortAndContentForTeaching");
		params.addBodyParameter("userId", SPUtils.getSharePreStr(getActivity(), "userUsreid"));
		params.addBodyParameter("outType", String.valueOf(2));
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				procressData(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				procressData("{\"status\":0}");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				View view = getView();
				if (view != null) {
					hideLoading(view.findViewById(R.id.progress), (ImageView) view.findViewById(R.id.progress_image));
				}
			}
		});
	}
}
