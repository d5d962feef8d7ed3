/*
 * Renders the input image through a fixed color matrix and lays a frame image over it using a
 * second texture. initWithRenderSize decodes the frame asset and uploads it as a texture. It then
 * recycles the bitmap and passes the texture id, this fragment shader and the render size to the
 * two-input base class. If the asset cannot be decoded, it falls back to the base class's own
 * setup.
 */
package com.telrivio.library.mjj.core;

import android.graphics.Bitmap;

import com.telrivio.library.application.BaseApplication;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.StreamUtils;

public class OldPhotoFrameShader extends TwoInputRenderer{
	/**
	 * Blends by the frame's alpha: where the frame alpha is 1 the frame color shows, where it is 0
	 * the toned image shows; output alpha is always 1.
	 */
	private static final String OLD_PHOTO_FRAGMENT_SHADER = "varying highp vec2 TexCoordOut;\n"+
		    		"varying highp vec2 TexCoordOut2;\n"+
		    		"uniform sampler2D Texture;\n"+
		    		"uniform sampler2D Texture2;\n"+
		    		"const lowp mat4 colorMatrix = mat4(\n"+
		    		"\t0.3588, 0.7044, 0.1368, 0.0,\n"+
		    		"\t0.2990, 0.5870, 0.1140, 0.0,\n"+
		    		"\t0.2392, 0.4696, 0.0912 ,0.0,\n"+
		    		"\t0,0,0,1.0\n"+
		    		");\n"+
		    		"void main()\n"+
		    		"{\n"+
		    		"\tlowp vec4 textureColor = texture2D(Texture, TexCoordOut);\n"+
		    		"\tlowp vec4 textureColor2 = texture2D(Texture2, TexCoordOut2);\n"+
		    		
		    		"\tlowp vec4 SepiaColor = textureColor * colorMatrix;\n"+
		    		"\tlowp vec3 destColor = SepiaColor.rgb * (1.0 - textureColor2.a) + textureColor2.rgb * textureColor2.a;\n"+
		    		"\tgl_FragColor = vec4(destColor, 1.0);\n"+
		    		"}\n";
	@Override
	public void initWithRenderSize(int renderWidth, int renderHeight) {
		Bitmap bmp = ImageUtils.decodeAsset(BaseApplication.getInstance().getApplicationContext(), "filter_black_frame.png");
		if(bmp != null){
			int texId = StreamUtils.loadTexture(bmp);
			bmp.recycle();
			initWithFragmentShader(OLD_PHOTO_FRAGMENT_SHADER, texId, renderWidth, renderHeight);
		}else{
			super.initWithRenderSize(renderWidth, renderHeight);
		}
	}
}
