/*
 * Fetches how many evaluations of each star level a designer has received and draws them as a
 * ring-shaped pie chart with the total count in its centre. onCreateView starts the request only
 * while stars is null; otherwise it redraws from the counts this instance already holds. The
 * success callback fills stars from five stars down to one and stores the total in count.
 * getPieData then turns stars into five slices, and showChart styles and animates the chart. The
 * request handle is kept so onDestroy can stop it.
 */
package com.evnenor.phone.boss.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.aer.R;
import com.evnenor.phone.boss.net.Config;
import com.evnenor.phone.boss.net.HttpTaskManager;
import com.evnenor.phone.boss.util.LDialogs;
import com.evnenor.phone.boss.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEvaluation extends Fragment{
	private Context mContext;
	private View mBaseView;
	private Dialog mDialog;
	private PieChart mChart;
	/**
	 * Holds five counts once loaded, index 0 for five stars through index 4 for one star. Null
	 * means no successful response has arrived yet.
	 */
	private List<Integer> stars;
	/**
	 * Total number of evaluations as sent by the server, shown in the chart centre. It is read
	 * separately, not summed from stars.
	 */
	private int count;
	
	private String designerUserId;
	private HttpHandler<String> httpHandler = null;
	
	public FragmentEvaluation(String designerUserId) {
		this.designerUserId = designerUserId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		mBaseView = inflater.inflate(R.layout.fragment_evaluation,null);
		mChart = (PieChart) mBaseView.findViewById(R.id.pieChar);
		mDialog = LDialogs.alertProgress(mContext);
		// stars outlives the view, so a rebuilt view is drawn again without a second request.
		if (stars == null) {
			getData();
		}else{
			mChart.setVisibility(View.VISIBLE);
			PieData mPieData = getPieData(5, 100);
			showChart(mChart, mPieData);
		}
		return mBaseView;
	}
	
	private void getData (){
		String url = Config.URL + "RemarkInfo/findDesignerRemark";
		RequestParams params = new RequestParams();
		params.addBodyParameter("designerUserId", designerUserId);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
			}

			@Override
			public void onStart() {
				// The dialog is shown when the request starts and dismissed in both onFailure and
				// onSuccess.
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					int status = object.optInt("status");
					if (status == 200) {
						// A fresh list is built on each success. The order of the adds fixes each
						// star level's index, which getPieData and its colour list rely on.
						stars = new ArrayList<Integer>();
						JSONObject data = object.optJSONObject("data");
						count = data.optInt("count");
						int star5 = data.optInt("star5");
						stars.add(star5);
						int star4 = data.optInt("star4");
						stars.add(star4);
						int star3 = data.optInt("star3");
						stars.add(star3);
						int star2 = data.optInt("star2");
						stars.add(star2);
						int star1 = data.optInt("star1");
						stars.add(star1);
						mChart.setVisibility(View.VISIBLE);
						PieData mPieData = getPieData(5, 100);
						showChart(mChart, mPieData);
					}else if (object.has("error")) {
						JSONObject error = object.optJSONObject("error");
						if (error != null) {
							if (error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(mContext, errorMsg);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
    private void showChart(PieChart pieChart, PieData pieData) {
        pieChart.setHoleColorTransparent(true);

        // Radii are percentages of the chart radius, so the hole fills half of it and a
        // translucent band two percent wide circles the hole.
        pieChart.setHoleRadius(50f);
        pieChart.setTransparentCircleRadius(52f);

        pieChart.setDescription("");

        pieChart.setDrawCenterText(true);

        pieChart.setDrawHoleEnabled(true);

        pieChart.setRotationAngle(0);

        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        // Slices are labelled as shares of the sum of the five counts. For counts 6, 2, 1, 1 and 0
        // they read 60, 20, 10, 10 and 0 percent.
        pieChart.setUsePercentValues(true);

        // Uses the field count, the server total, not the parameter of the same name in
        // getPieData.
        pieChart.setCenterText(String.valueOf(count) + "\n评价人次");
        pieChart.setCenterTextSize(15);
        pieChart.setData(pieData);

        pieChart.getLegend().setEnabled(false);

        pieChart.animateXY(1000, 1000);
    }
	
    /**
     * The count parameter shadows the field and only sets how many empty x labels are made. Five
     * empty labels match the five entries while keeping text off the slices.
     */
    private PieData getPieData(int count, float range) {

        ArrayList<String> xValues = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xValues.add("");
        }

        ArrayList<Entry> yValues = new ArrayList<Entry>();

		
        // IMPORTANT: In a PieChart, no values (Entry) should have the same
        // xIndex (even if from different DataSets), since no values can be
        // drawn above each other.

		float quarterly1 = stars.get(0);
		float quarterly2 = stars.get(1);
		float quarterly3 = stars.get(2);
		float quarterly4 = stars.get(3);
		float quarterly5 = stars.get(4);

		// Each x index equals the index in stars, so slice i takes colour i from the list below.
		yValues.add(new Entry(quarterly1, 0));
		yValues.add(new Entry(quarterly2, 1));
		yValues.add(new Entry(quarterly3, 2));
		yValues.add(new Entry(quarterly4, 3));
		yValues.add(new Entry(quarterly5, 4));

        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        // No gap is drawn between neighbouring slices, so the ring stays closed.
        pieDataSet.setSliceSpace(0f);

        // one color per star level, from five stars down to one
        ArrayList<Integer> colors = new ArrayList<Integer>();

        colors.add(Color.rgb(253, 48, 87));
        colors.add(Color.rgb(255, 234, 0));
        colors.add(Color.rgb(124, 129, 255));
        colors.add(Color.rgb(136, 136, 136));
        colors.add(Color.rgb(223, 223, 221));

        pieDataSet.setColors(colors);

         // A tapped slice stays in place instead of moving outward.
         pieDataSet.setSelectionShift(0f);

        PieData pieData = new PieData(xValues, pieDataSet);

        return pieData;
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a request still running when the fragment is destroyed, with the same final-state
		// check used by the evaluation list fragment.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}
}
