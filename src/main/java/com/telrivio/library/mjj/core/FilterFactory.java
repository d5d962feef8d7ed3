/*
 * Builds the renderer chain for one filter type. getRenderersByFilterCode picks one or two
 * renderers per type, some compiled from shader strings and others set up from a bitmap asset, and
 * always appends a pass-through renderer built by createBaseGLRenderer. When an asset cannot be
 * decoded, or the type has no branch, a pass-through stands in for the effect, so the list always
 * holds at least two entries.
 */
package com.telrivio.library.mjj.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrivio.library.mjj.core.bean.FilterType;
import com.telrivio.library.mjj.utils.ImageUtils;

import java.util.LinkedList;
import java.util.List;

public class FilterFactory {

	/**
	 * The vertex shader forwards position and texture coordinate unchanged and the fragment shader
	 * outputs the sampled texel as is, so this renderer copies its input.
	 */
	private static BaseGLRenderer createBaseGLRenderer(int renderWidth, int renderHeight) {

		BaseGLRenderer renderer = new BaseGLRenderer();

		String vertexShaderString = "" + "attribute vec4 Position;" + "attribute vec2 TexCoordIn;"
				+ "varying vec2 TexCoordOut;" + "void main(void) {" + "    gl_Position = Position;"
				+ "    TexCoordOut = TexCoordIn;" + "}";

		String fragmentShaderString = "" + "varying lowp vec2 TexCoordOut;" + "uniform sampler2D Texture;"
				+ "void main(void) {" + "lowp vec4 texColor = texture2D(Texture, TexCoordOut.st);"
				+ "gl_FragColor = texColor;" + "}";

		renderer.initWithShader(vertexShaderString, fragmentShaderString, renderWidth, renderHeight);

		return renderer;
	}

	/**
	 * Synchronized on the class, so only one chain is built at a time. filterCode must not be
	 * null, since each branch calls equals on it. For example, DEFAULT gives two pass-throughs;
	 * DIRTY_GLASS with its asset gives blur, alpha blend and pass-through, three in all; an
	 * unknown type gives two pass-throughs.
	 */
	public static synchronized List<BaseGLRenderer> getRenderersByFilterCode(Context context,
			FilterType filterCode, int renderWidth, int renderHeight) {

		List<BaseGLRenderer> renderers = new LinkedList<BaseGLRenderer>();

		if (filterCode.equals(FilterType.DEFAULT)) {

			renderers.add(createBaseGLRenderer(renderWidth, renderHeight));

		} else if (filterCode.equals(FilterType.SEPIA)) {

			// Uses the same pass-through vertex shader as createBaseGLRenderer; the fragment
			// shader source comes from NativeFilters.getRS with an index fixed per filter type.
			// The SEPIA, GRAYSCALE, VIGNETTE, LOMO, TOASTER and ABAO branches follow this pattern.
			BaseGLRenderer renderer = new BaseGLRenderer();

			String vertexShaderString = "" + "attribute vec4 Position;" + "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;" + "void main(void) {" + "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;" + "}";

			renderer.initWithShader(vertexShaderString,
					NativeFilters.getRS(context, 1), renderWidth, renderHeight);

			renderers.add(renderer);

		} else if (filterCode.equals(FilterType.GRAYSCALE)) {

			BaseGLRenderer renderer = new BaseGLRenderer();

			String vertexShaderString = "" + "attribute vec4 Position;" + "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;" + "void main(void) {" + "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;" + "}";

			renderer.initWithShader(vertexShaderString,
					NativeFilters.getRS(context, 2), renderWidth, renderHeight);

			renderers.add(renderer);

		} else if (filterCode.equals(FilterType.VIGNETTE)) {

			BaseGLRenderer renderer = new BaseGLRenderer();

			String vertexShaderString = "" + "attribute vec4 Position;" + "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;" + "void main(void) {" + "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;" + "}";

			renderer.initWithShader(vertexShaderString,
					NativeFilters.getRS(context, 3), renderWidth, renderHeight);

			renderers.add(renderer);

		} else if (filterCode.equals(FilterType.LOMO)) {

			BaseGLRenderer renderer = new BaseGLRenderer();

			String vertexShaderString = "" + "attribute vec4 Position;" + "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;" + "void main(void) {" + "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;" + "}";

			renderer.initWithShader(vertexShaderString, NativeFilters.getRS(context, 4),
					renderWidth, renderHeight);

			renderers.add(renderer);

		} else if (filterCode.equals(FilterType.TOASTER)) {

			BaseGLRenderer renderer = new BaseGLRenderer();

			String vertexShaderString = "" + "attribute vec4 Position;" + "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;" + "void main(void) {" + "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;" + "}";

			renderer.initWithShader(vertexShaderString,
					NativeFilters.getRS(context, 5), renderWidth, renderHeight);

			renderers.add(renderer);

		} else if (filterCode.equals(FilterType.OLD_PAPER)) {

			// decodeAsset can return null, which is handled by falling back to a pass-through
			// instead of failing the whole chain.
			Bitmap image = ImageUtils.decodeAsset(context, "filter_old_paper.jpg");

			if (image != null) {
				BaseGLRenderer renderer = new BlendTextureRenderer();

				((BlendTextureRenderer) renderer).initWithImage(image, 0.3f, renderWidth,
						renderHeight);

				renderers.add(renderer);

				// The bitmap is recycled as soon as init returns, so the renderer must have
				// finished with it by then; the same holds in the other asset branches.
				image.recycle();
			} else {
				renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
			}

		} else if (filterCode.equals(FilterType.DIRTY_GLASS)) {

			Bitmap image = ImageUtils.decodeAsset(context, "filter_dirty_glass.png");

			if (image != null) {

				// The blur is added before the alpha blend, so a caller running the list in order
				// blends the image over already blurred content.
				BaseGLRenderer renderer1 = new FastBlurRenderer();
				renderer1.initWithRenderSize(renderWidth, renderHeight);
				renderers.add(renderer1);

				BaseGLRenderer renderer2 = new AlphaBlendRenderer();
				((AlphaBlendRenderer) renderer2).initWithAlphaImage(image, renderWidth, renderHeight);
				renderers.add(renderer2);

				image.recycle();

			} else {

				renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
			}

		} else if (filterCode.equals(FilterType.HDR)) {

			Bitmap image = ImageUtils.decodeAsset(context, "lookup_classicHDR.png");

			if (image != null) {

				// HDR and MISS_ETIKATE differ only in the lookup image they pass to
				// LookupRenderer.
				BaseGLRenderer renderer = new LookupRenderer();
				((LookupRenderer) renderer).initWithLookupImage(image, renderWidth, renderHeight);

				renderers.add(renderer);

				image.recycle();
			} else {

				renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
			}

		} else if (filterCode.equals(FilterType.MISS_ETIKATE)) {

			Bitmap image = ImageUtils.decodeAsset(context, "lookup_miss_etikate.png");

			if (image != null) {
				BaseGLRenderer renderer = new LookupRenderer();
				((LookupRenderer) renderer).initWithLookupImage(image, renderWidth, renderHeight);

				renderers.add(renderer);
				image.recycle();
			} else {
				renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
			}

		} else if (filterCode.equals(FilterType.BLACK_FRAME)) {

			// Needs no asset; the renderer is set up from the render size alone.
			BaseGLRenderer renderer = new OldPhotoFrameShader();
			renderer.initWithRenderSize(renderWidth, renderHeight);
			renderers.add(renderer);
		} else if (filterCode.equals(FilterType.ABAO)) {

			BaseGLRenderer renderer = new BaseGLRenderer();

			String vertexShaderString = "" + "attribute vec4 Position;" + "attribute vec2 TexCoordIn;"
					+ "varying vec2 TexCoordOut;" + "void main(void) {" + "    gl_Position = Position;"
					+ "    TexCoordOut = TexCoordIn;" + "}";

			renderer.initWithShader(vertexShaderString, NativeFilters.getRS(context, 18),
					renderWidth, renderHeight);

			renderers.add(renderer);
		} else {

			// Types with no branch fall back to a pass-through so the chain is never empty.
			renderers.add(createBaseGLRenderer(renderWidth, renderHeight));
		}

		// 末尾附加一个直通渲染器
		renderers.add(createBaseGLRenderer(renderWidth, renderHeight));

		return renderers;
	}

}
