/*
 * Keeps the warp state for one hairstyle: reference points, editable control points, and a vertex
 * and texture-coordinate mesh computed by DBNTransformWrapper. updateHairTexture loads a style's
 * JSON point sets into a HairTextureData, sizes the mesh from the texture and calls updateHair.
 * updateHair derives control points from the reference sets when none exist, fills the mesh and
 * notifies the observer. translate, scale, rotate and updateControlPoint change the control points
 * in place and then rerun updateHair. The Parcelable form carries only the arrays, the style id
 * and the sizes; the texture, wrapper, observer and context are not restored.
 */
package com.telrivio.library.mjj.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.telrivio.library.R;
import com.ralvaro.hair.core.DBNTransformWrapper;
import com.telrivio.library.mjj.core.bean.Point;
import com.telrivio.library.mjj.core.bean.RefPoints;
import com.telrivio.library.mjj.utils.FileUtil;
import com.telrivio.library.mjj.utils.StreamUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class HairDataCache implements Parcelable {
	private static final String TAG = "HairData";

	public static final int SUBTEX_WIDTH = 300;
	public static final int SUBTEX_HEIGHT = 300;

	private static final int DEFAULT_TEX_RESOLUTION = 10;

	public static final float STD_REF_WIDTH = 320.0f;
	public static final float STD_REF_HEIGHT = 412.0f;

	/**
	 * The flat array below holds the same ten x,y pairs as this JSON text, in the same order.
	 */
	public static final String DEFAULT_REF_CONTOUR = "[{\"x\":160,\"y\":126},{\"x\":77,\"y\":188},{\"x\":246,\"y\":188},{\"x\":80,\"y\":259},{\"x\":239,\"y\":259},{\"x\":105,\"y\":313},{\"x\":212,\"y\":313},{\"x\":160,\"y\":66},{\"x\":62,\"y\":125},{\"x\":259,\"y\":125}]";

	public static final float[] DEFAULT_REF_CONTOUR_POINTS = new float[] {
			160.0f, 126.0f, 77.0f, 188.0f, 246.0f, 188.0f, 80.0f, 259.0f,
			239.0f, 259.0f, 105.0f, 313.0f, 212.0f, 313.0f, 160.0f, 66.0f,
			62.0f, 125.0f, 259.0f, 125.0f };

	public static final Uri DEFAULT_HAIR_URI = Uri
			.parse("file:///android_asset/ref_hair.png");

	/**
	 * Rebuilds an instance through the Parcel constructor, which reads fields in the order
	 * writeToParcel wrote them.
	 */
	public static final Parcelable.Creator<HairDataCache> CREATOR = new Parcelable.Creator<HairDataCache>() {
		@Override
		public HairDataCache createFromParcel(Parcel source) {
			return new HairDataCache(source);
		}

		@Override
		public HairDataCache[] newArray(int size) {
			return new HairDataCache[size];
		}
	};

	public interface HairDataObserver {
		void onHairDataChanged(HairDataCache hairData);
	}

	private long mLastStyleId = 0;
	/**
	 * Flat x,y pairs. A null mControlPoints makes the next updateHair derive it from the reference
	 * sets.
	 */
	private float[] mControlPoints, mStdRefPoints;
	private HairTextureData mHairTexture = null;

	/**
	 * Two floats per mesh vertex, with equal lengths for both arrays; they are allocated by
	 * updateHairTexture and filled in place by the wrapper.
	 */
	private float[] mVertice, mTexCoords;
	private int mVertexRows = 0, mVertexColumns = 0;

	private HairDataObserver mHairDataObserver = null;
	private Activity mContext = null;

	private DBNTransformWrapper mDBNTransformWrapper = null;
	private View inflate;
	private TextView toast_text;
	private long lastTime;

	public HairDataCache(Activity context) {
		mContext = context;
		inflate = context.getLayoutInflater().inflate(R.layout.hair_toash_layout, null,false);

		toast_text = (TextView) inflate.findViewById(R.id.toast_text);

	}

	public float[] getRefPoints() {
		return this.mStdRefPoints;
	}

	/**
	 * The read order must match writeToParcel exactly: style id, counted control points, counted
	 * reference points, counted vertices followed by texture coordinates, then width, height, rows
	 * and columns. A count of 0 leaves that array null.
	 */
	public HairDataCache(Parcel in) {
		if (in != null) {
			mLastStyleId = in.readLong();
			int numOfControlPoints = in.readInt();

			if (numOfControlPoints > 0) {

				mControlPoints = new float[numOfControlPoints];
				// writeFloatArray also stores the array length, and readFloatArray checks it
				// against the array allocated from the count read just before.
				in.readFloatArray(mControlPoints);
			}

			int numOfStdRefPoints = in.readInt();
			if (numOfStdRefPoints > 0) {
				mStdRefPoints = new float[numOfStdRefPoints];
				in.readFloatArray(mStdRefPoints);
			}

			int numOfVertice = in.readInt();
			if (numOfVertice > 0) {
				mVertice = new float[numOfVertice];
				in.readFloatArray(mVertice);

				// The texture coordinates reuse the vertex count because the two arrays are always
				// written together and with equal lengths.
				mTexCoords = new float[numOfVertice];
				in.readFloatArray(mTexCoords);
			}

			mOrigWidth = in.readInt();
			mOrigHeight = in.readInt();

			mVertexRows = in.readInt();
			mVertexColumns = in.readInt();
		}

	}

	/**
	 * Each array is preceded by a count so the reader can tell a null or empty array, written as
	 * 0, from a filled one.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (dest != null) {
			dest.writeLong(mLastStyleId);

			int numOfControlPoints = mControlPoints == null ? 0
					: mControlPoints.length;
			dest.writeInt(numOfControlPoints);
			if (numOfControlPoints > 0) {
				dest.writeFloatArray(mControlPoints);
			}

			int numOfStdRefPoints = mStdRefPoints == null ? 0
					: mStdRefPoints.length;
			dest.writeInt(numOfStdRefPoints);
			if (numOfStdRefPoints > 0) {
				dest.writeFloatArray(mStdRefPoints);
			}

			int numOfVertice = mVertice == null ? 0 : mVertice.length;
			dest.writeInt(numOfVertice);
			if (numOfVertice > 0) {
				dest.writeFloatArray(mVertice);
				dest.writeFloatArray(mTexCoords);
			}

			dest.writeInt(mOrigWidth);
			dest.writeInt(mOrigHeight);

			dest.writeInt(mVertexRows);
			dest.writeInt(mVertexColumns);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only notifies; the new points take effect the next time updateHair derives control points,
	 * which happens only while mControlPoints is null.
	 */
	public void setRefPoints(float[] refPoints) {
		mStdRefPoints = refPoints;
		notifyObserver();
	}

	public int getNumOfVertexRows() {
		return mVertexRows;
	}

	public int getNumOfVertexColumns() {
		return mVertexColumns;
	}

	public void release() {
		if (mDBNTransformWrapper != null) {
			mDBNTransformWrapper.release();
			mDBNTransformWrapper = null;
		}

		if (mHairTexture != null) {
			mHairTexture.release();
			mHairTexture = null;
		}
	}

	/**
	 * Frees the native transform but keeps the texture; updateHair creates a new wrapper on its
	 * next run.
	 */
	public void onPause() {
		if (mDBNTransformWrapper != null) {
			mDBNTransformWrapper.release();
			mDBNTransformWrapper = null;
		}
	}

	public void onResume() {
	}

	public void setHairDataObserver(HairDataObserver observer) {
		mHairDataObserver = observer;
	}

	private void notifyObserver() {
		if (mHairDataObserver != null) {
			mHairDataObserver.onHairDataChanged(this);
		}
	}

	/**
	 * Does nothing until a texture has been loaded. The wrapper is created lazily here, so it also
	 * comes back after onPause released it.
	 */
	private void updateHair() {
		if (mHairTexture != null) {

			if (mDBNTransformWrapper == null) {
				mDBNTransformWrapper = new DBNTransformWrapper(mContext);
			}

			if (mControlPoints == null && mHairTexture.getTexture() != null
					&& mHairTexture.getTexture().getOrigWidth() > 0
					&& mHairTexture.getTexture().getOrigHeight() > 0
					&& (mStdRefPoints != null)
					&& (mHairTexture.getRefPoints() != null)) {
				// The array is sized from the hair points, two floats per point. Reference sets of
				// different lengths end the update here, with no mesh pass and no notification.
				mControlPoints = new float[mHairTexture.getHairPoints().length];
				if (mStdRefPoints.length != mHairTexture.getRefPoints().length) {
					return;
				}
				// The point counts are the float lengths halved, because each point takes an x and
				// a y.
				mDBNTransformWrapper.calculateControlPoints(mControlPoints,
						mHairTexture.getRefPoints(), mStdRefPoints,
						mHairTexture.getHairPoints(),
						mStdRefPoints.length / 2,
						mHairTexture.getHairPoints().length / 2);
			}

			// Writes the results into the preallocated mVertice and mTexCoords, using the current
			// mOrigWidth and mOrigHeight.
			mDBNTransformWrapper.calculateVerticeAndTexCoords(mVertice,
					mTexCoords, mHairTexture.getHairPoints(), mControlPoints, 
					mHairTexture.getHairPoints().length / 2, mOrigWidth,
					mOrigHeight);



			notifyObserver();
		}
	}


	public synchronized float[] getControlPoints() {
		return mControlPoints;
	}

	/**
	 * The explicit size replaces the texture's own size in the mesh computation that follows.
	 */
	public synchronized void setControlPoints(float[] controlPoints,
			int origWidth, int origHeigth) {
		mOrigHeight = origHeigth;
		mOrigWidth = origWidth;
		mControlPoints = controlPoints;
		this.updateHair();
	}

	public synchronized void setControlPoints(float[] controlPoints) {
		mControlPoints = controlPoints;
		this.updateHair();
	}

	public synchronized void loadRefStyle() {
	}

	/**
	 * The contour JSON is flattened and passed first and the hair-point JSON second. The mesh
	 * arrays are reallocated only when the texture loaded.
	 */
	public synchronized void updateHairTexture(HairstyleItem styleItem,
			String hairContourStr, String hairPointStr) {
		List<Point> hairContourPoints = JSON.parseArray(hairContourStr,
				Point.class);
		List<Point> hairPoints = JSON
				.parseArray(hairPointStr, Point.class);

		RefPoints srpContour = new RefPoints();
		srpContour.setHairContour(hairContourPoints);

		RefPoints srpPoints = new RefPoints();
		srpPoints.setHairContour(hairPoints);


		mHairTexture = new HairTextureData(srpContour.toFloatArray(),
				srpPoints.toFloatArray(), styleItem);



		if (mHairTexture.getTexture() != null) {
			mOrigWidth = mHairTexture.getTexture().getOrigWidth();
			mOrigHeight = mHairTexture.getTexture().getOrigHeight();

			// Example: a 300x412 texture at resolution 10 gives 165 vertices, so each array gets
			// 330 floats.
			int numOfVertex = calculateVertexNum(mOrigWidth, mOrigHeight,
					DEFAULT_TEX_RESOLUTION);

			mVertice = new float[numOfVertex * 2];
			mTexCoords = new float[numOfVertex * 2];
		}

		// A different style drops the old control points so updateHair derives fresh ones;
		// reloading the same style keeps the user's edits.
		if (mLastStyleId != styleItem.getStyleId()) {
			if (mControlPoints != null) {
				mControlPoints = null;
			}
		}

		mLastStyleId = styleItem.getStyleId();

		this.updateHair();
	}

	/**
	 * An empty file, a parse error or a read error returns without touching the texture.
	 */
	public synchronized void updateHairTexture(HairstyleItem styleItem) {
		String hairContourStr = "";
		String hairPointStr = "";

		FileInputStream jsonIn = null;
		try {
			jsonIn = new FileInputStream(styleItem.getJsonPath());
			String strJson = StreamUtils.isToStr(jsonIn);
			if (TextUtils.isEmpty(strJson)) {
				FileUtil.closeQuietly(jsonIn);
				return;
			}
			// The keys are read exactly as written, with differing case. A null object leaves both
			// strings empty and still calls the overload.
			JSONObject jsonObject = JSON.parseObject(strJson);
			if (null != jsonObject) {
				hairContourStr = jsonObject.getString("hairContour");
				hairPointStr = jsonObject.getString("HairPoint");
			}
		}catch (JSONException e){
			return;
		}catch (IOException e) {
			return;
		} finally {
			FileUtil.closeQuietly(jsonIn);
		}

		this.updateHairTexture(styleItem, hairContourStr, hairPointStr);
	}

	private int mOrigWidth, mOrigHeight;

	/**
	 * Cuts the texture into square cells whose side is the shorter side divided by resolution.
	 * Each partial cell is rounded up. As a side effect it stores the row and column counts.
	 */
	private int calculateVertexNum(int texWidth, int texHeight, int resolution) {
		if (resolution <= 0) {
			resolution = DEFAULT_TEX_RESOLUTION;
		}

		// Example: 300x412 at resolution 10 gives step 30, 10 columns, and 412/30 = 13 rounded up
		// to 14 rows, so (10+1)*(14+1) = 165 vertices. The shorter side must be at least
		// resolution, or step becomes 0 and the division throws ArithmeticException.
		int step = Math.min(texWidth, texHeight);
		step /= resolution;

		int nCol = texWidth / step;
		int nRow = texHeight / step;

		if (texWidth % step != 0) {
			nCol++;
		}

		if (texHeight % step != 0) {
			nRow++;
		}

		mVertexRows = nRow;
		mVertexColumns = nCol;

		return (nCol + 1) * (nRow + 1);
	}

	public synchronized HairTextureData getTextureData() {
		return mHairTexture;
	}

	/**
	 * Builds a new array on each call by zipping the two flat arrays pair by pair; it returns null
	 * until both exist.
	 */
	public synchronized GLUtils.Vertex[] getVertice() {
		GLUtils.Vertex[] vertice = null;
		if (mVertice != null && mTexCoords != null) {
			int numOfVertex = mVertice.length / 2;
			vertice = new GLUtils.Vertex[numOfVertex];
			for (int i = 0; i < numOfVertex; i++) {
				vertice[i] = new GLUtils.Vertex(mVertice[2 * i], mVertice[2 * i + 1],
						mTexCoords[2 * i], mTexCoords[2 * i + 1]);
			}
		}
		return vertice;
	}

	public synchronized void refreshHair() {
		this.updateHair();
	}

	public synchronized void clearControlPoints() {
		this.mControlPoints = null;
	}

	/**
	 * index counts points, not floats, so point 3 writes floats 6 and 7. An index out of range
	 * changes nothing, but the mesh is still recomputed.
	 */
	public synchronized void updateControlPoint(int index, float x, float y) {
		if ((this.mControlPoints != null) && (index >= 0)
				&& (index * 2 < this.mControlPoints.length)) {
			this.mControlPoints[index * 2] = x;
			this.mControlPoints[index * 2 + 1] = y;
		}


		refreshHair();

	}

	public synchronized void translate(int x, int y) {
		if (this.mControlPoints != null) {
			int numOfPoint = this.mControlPoints.length / 2;
			for (int i = 0; i < numOfPoint; i++) {

				if (this.mControlPoints != null && (i * 2 < this.mControlPoints.length) && i * 2 + 1 < this.mControlPoints.length)
				{
					this.mControlPoints[i * 2] += x;
					this.mControlPoints[i * 2 + 1] += y;

				}
			}
		}

		this.updateHair();
	}

	/**
	 * Averages x and y separately, giving (0,0) when the array is null or empty. Example: (0,0)
	 * and (10,20) give (5,10).
	 */
	private Point centerOfControlPoints() {
		Point centerPoint = new Point(0, 0);

		if (this.mControlPoints != null) {
			if (this.mControlPoints.length == 0) {
				return centerPoint;
			}
			int numOfPoint = this.mControlPoints.length / 2;

			for (int i = 0; i < numOfPoint; i++) {

				if ((this.mControlPoints != null)
						&& (i * 2 < this.mControlPoints.length)) {
					centerPoint.x += this.mControlPoints[i * 2];
				}
				if ((this.mControlPoints != null)
						&& (i * 2 + 1 < this.mControlPoints.length)) {
					centerPoint.y += this.mControlPoints[i * 2 + 1];

				}
			}

			centerPoint.x /= numOfPoint;
			centerPoint.y /= numOfPoint;
		}
		return centerPoint;
	}

	/**
	 * Moves each point along its line from the centroid by factor t. With centroid (5,10) and t =
	 * 2, the point (10,20) becomes (15,30); t = 1 changes nothing.
	 */
	public synchronized void scale(float t) {
		Point cp = this.centerOfControlPoints();
		if (this.mControlPoints != null) {
			int numOfPoint = this.mControlPoints.length / 2;
			for (int i = 0; i < numOfPoint; i++) {

				if ((this.mControlPoints != null)
						&& (i * 2 < this.mControlPoints.length)) {
					this.mControlPoints[i * 2] = cp.x
							+ (this.mControlPoints[i * 2] - cp.x) * t;
				}
				if ((this.mControlPoints != null)
						&& (i * 2 + 1 < this.mControlPoints.length)) {
					this.mControlPoints[i * 2 + 1] = cp.y
							+ (this.mControlPoints[i * 2 + 1] - cp.y) * t;
				}
			}
		}

		this.updateHair();
	}

	/**
	 * Rotates every point about the centroid by r radians: it shifts to the origin, applies the 2D
	 * rotation matrix and shifts back. Unlike translate and scale, it recomputes only when control
	 * points exist.
	 */
	public synchronized void rotate(float r) {
		if (this.mControlPoints != null) {
			Point cp = this.centerOfControlPoints();
			int numOfPoint = this.mControlPoints.length / 2;

			for (int i = 0; i < numOfPoint; i++) {
				if ((this.mControlPoints != null)
						&& (i * 2 < this.mControlPoints.length)) {
					this.mControlPoints[i * 2] -= cp.x;
				}

				if ((this.mControlPoints != null)
						&& (i * 2 + 1 < this.mControlPoints.length)) {
					this.mControlPoints[i * 2 + 1] -= cp.y;
				}

			}

			// Example: with r = π/2, a point one unit right of the centroid ends one unit below it
			// in y-down terms, (1,0) → (0,1).
			float cosAng = (float) Math.cos(r);
			float sinAng = (float) Math.sin(r);

			for (int i = 0; i < numOfPoint; i++) {
				float tempx = this.mControlPoints[i * 2];
				float tempy = this.mControlPoints[i * 2 + 1];

				if ((this.mControlPoints != null)
						&& (i * 2 < this.mControlPoints.length)) {
					this.mControlPoints[i * 2] = cosAng * tempx - sinAng
							* tempy;
				}

				if ((this.mControlPoints != null)
						&& (i * 2 + 1 < this.mControlPoints.length)) {
					this.mControlPoints[i * 2 + 1] = sinAng * tempx + cosAng
							* tempy;
				}
			}

			for (int i = 0; i < numOfPoint; i++) {

				if ((this.mControlPoints != null)
						&& (i * 2 < this.mControlPoints.length)) {
					this.mControlPoints[i * 2] += cp.x;
				}

				if ((this.mControlPoints != null)
						&& (i * 2 + 1 < this.mControlPoints.length)) {
					this.mControlPoints[i * 2 + 1] += cp.y;

				}

			}

			this.updateHair();
		}

	}

	/**
	 * Clearing first makes the refresh derive control points again from the reference sets.
	 */
	public synchronized void reset() {
		this.clearControlPoints();
		this.refreshHair();
	}

	/**
	 * Changes no data; the observer only receives the current state again.
	 */
	public synchronized void flip() {
		notifyObserver();
	}
	

	@Override
	public String toString() {
		return "HairDataCache [mLastStyleId="
				+ mLastStyleId + ",\n mControlPoints=" + Arrays.toString(mControlPoints)
				+ ",\n mStdRefPoints=" + Arrays.toString(mStdRefPoints) + ",\n mHairTexture="
				+ mHairTexture + ",\n mOrigWidth=" + mOrigWidth
				+ ",\n mOrigHeight=" + mOrigHeight + ",\n mVertice="
				+ Arrays.toString(mVertice) + ",\n mTexCoords="
				+ Arrays.toString(mTexCoords) + ",\n mVertexRows=" + mVertexRows
				+ ",\n mVertexColumns=" + mVertexColumns
				+ ",\n mHairDataObserver=" + mHairDataObserver + ",\n mContext="
				+ mContext + ",\n mDBNTransformWrapper=" + mDBNTransformWrapper
				+ "]";
	}
}
