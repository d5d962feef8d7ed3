/*
 * Draws a bitmap, the base image, into the renderer's framebuffer and can overlay a textured grid
 * mesh built from caller-supplied points. setBaseImage uploads the bitmap and initWithViewPortSize
 * stores the target size. Shader setup through initWithShader waits until a base image or a render
 * call needs it, and mInitFinished stops repeats until clearBufferAndTexture resets it.
 * renderBaseImage and renderHair both draw between bindFBO and releaseFBO. renderHair first
 * repaints the base image, then converts the grid from pixels to clip and texture space, builds
 * triangle indices and blends the mesh over it, and missing inputs make either call clear and
 * return.
 */
package com.telrivio.library.mjj.core.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import com.telrivio.library.mjj.core.BaseGLRenderer;
import com.telrivio.library.mjj.core.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class HairRenderer extends BaseGLRenderer {
    private static final String TAG = "HairRenderer";

    /**
     * Positions arrive already in clip space and pass through unchanged; the shader applies no
     * matrix.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 Position;"
                    + "attribute vec2 TexCoordIn;"
                    + "varying vec2 TexCoordOut;"
                    + "void main(void) {"
                    + "    gl_Position = Position;"
                    + "    TexCoordOut = TexCoordIn;"
                    + "}";

    private static final String FRAG_SHADER =
            "varying lowp vec2 TexCoordOut;"
                    + "uniform sampler2D Texture;"
                    + "void main(void) {" + "lowp vec4 texColor = texture2D(Texture, TexCoordOut.st);"
                    + "gl_FragColor = texColor;"
                    + "}";

    /**
     * Only sizes the base-image vertex buffer: 8 floats at 4 bytes each give 32 bytes, room for
     * the four corners of one quad.
     */
    private static final float[] VERTEX_COORDS = {
            -1.0f, -1.0f,
            +1.0f, -1.0f,
            -1.0f, +1.0f,
            +1.0f, +1.0f
    };

    private FloatBuffer mScreenPosition;
    /**
     * Reallocated on every renderHair call from the current grid size.
     */
    private short[] mTriIndice = null;
    private ShortBuffer mTriIndiceBuffer = null;
    private GLUtils.GLTexture mBaseImageTexture;
    private FloatBuffer mVertexCoordinate;
    private FloatBuffer mBaseImgVertexBuffer;
    private FloatBuffer mBaseImgTexCoords;

    private int mRenderWidth = 0;
    private int mRenderHeight = 0;


    /**
     * Guards initWithShader so it runs once until clearBufferAndTexture sets this back to false.
     */
    private boolean mInitFinished = false;

    public HairRenderer() {
        super();
    }

    /**
     * The shader is built here only when a base image is already uploaded; otherwise the stored
     * size is used later by setBaseImage or renderBaseImage.
     */
    public void initWithViewPortSize(int screenWidth, int screenHeight) {
        mRenderWidth = screenWidth;
        mRenderHeight = screenHeight;

        if (mBaseImageTexture != null) {
            initWithShader(VERTEX_SHADER, FRAG_SHADER, screenWidth, screenHeight);
            mInitFinished = true;
        }
    }

    public void setBaseImage(Bitmap baseImage) {
        if (baseImage == null || baseImage.isRecycled()) {
            return;
        }

        // If no size has been stored yet, initWithShader receives the field defaults of 0 by 0.
        if (!mInitFinished) {
            initWithShader(VERTEX_SHADER, FRAG_SHADER, mRenderWidth, mRenderHeight);
            mInitFinished = true;
        }

        // Deletes the previous GL texture before uploading the new bitmap, so repeated calls do
        // not pile up textures.
        if (mBaseImageTexture != null
                && mBaseImageTexture.textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{mBaseImageTexture.textureId}, 0);
        }
        mBaseImageTexture = GLUtils.setupTextureFromBitmap(baseImage, true);
    }

    /**
     * Draws the base image as one quad and expects the caller to have bound the framebuffer;
     * caculatePositions gets both the render size and the image's original size to place the
     * corners.
     */
    private void internalRenderBaseImage() {
        mShaderProgram.use();

        float[] baseImgVertexArray = caculatePositions(mRenderWidth, mRenderHeight,
                mBaseImageTexture.getOrigWidth(), mBaseImageTexture.getOrigHeight());

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);

        // v is 1 on the first two corners and 0 on the last two, the opposite of the bottom-first
        // order of VERTEX_COORDS.
        float[] texcoords = new float[]{
                0.0f, 1.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f};


        // Pass texture image to fragment uniform variable:
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        // The base image uses texture unit 2 and the hair texture unit 1, and the single sampler
        // uniform is pointed at whichever unit holds the texture about to be drawn.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBaseImageTexture.textureId);
        // Allocated once and refilled each frame: clear resets position and limit before the put,
        // and position(0) rewinds it for glVertexAttribPointer.
        if (mBaseImgVertexBuffer == null) {
            mBaseImgVertexBuffer = ByteBuffer
                    .allocateDirect(VERTEX_COORDS.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        mBaseImgVertexBuffer.clear();
        mBaseImgVertexBuffer.put(baseImgVertexArray).position(0);

        if (mBaseImgTexCoords == null) {
            mBaseImgTexCoords = ByteBuffer
                    .allocateDirect(texcoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        }
        mBaseImgTexCoords.clear();
        mBaseImgTexCoords.put(texcoords).position(0);

        GLES20.glUniform1i(mTextureUniform, 2);

        // Enabling vertex buffer:
        GLES20.glVertexAttribPointer(mPositionSlot, 2, GLES20.GL_FLOAT, false, 0, mBaseImgVertexBuffer);
        GLES20.glVertexAttribPointer(mTexCoordSlot, 2, GLES20.GL_FLOAT, false, 0, mBaseImgTexCoords);

        // Rendering:
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFlush();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Besides the inherited cleanup, deletes the base texture and makes shader setup run again on
     * next use.
     */
    @Override
    public void clearBufferAndTexture() {
        super.clearBufferAndTexture();
        if (mBaseImageTexture != null) {
            GLES20.glDeleteTextures(1, new int[]{mBaseImageTexture.textureId}, 0);
            mBaseImageTexture = null;
        }
        mInitFinished = false;
    }

    /**
     * Renders only the base image; without a shader program or an uploaded texture it clears the
     * current framebuffer instead and binds nothing.
     */
    public void renderBaseImage() {
        if (mShaderProgram == null) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }

        if (mBaseImageTexture == null || mBaseImageTexture.textureId == 0) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }

        if (!mInitFinished) {
            initWithShader(VERTEX_SHADER, FRAG_SHADER, mRenderWidth, mRenderHeight);
            mInitFinished = true;
        }

        bindFBO();

        internalRenderBaseImage();

        releaseFBO();
    }

    /**
     * render_contour_points must hold at least conturWidth * conturHeight vertices row by row,
     * each with a pixel position in base-image space and a pixel texture coordinate in
     * hair-texture space; these values are overwritten in place with normalized ones.
     */
    public void renderHair(Matrix matrix, GLUtils.GLTexture hairTexture, int conturWidth, int conturHeight,
                           GLUtils.Vertex[] render_contour_points) {
        if (hairTexture == null || render_contour_points == null) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }

        if (conturWidth == 0 || conturHeight == 0) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }

        // The shader program, an uploaded base image and a nonzero render size are all needed
        // before the framebuffer is touched.
        if (mShaderProgram == null || mBaseImageTexture == null
                || mRenderHeight == 0 || mRenderWidth == 0) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            return;
        }

        bindFBO();

        // A hair texture id of 0 or less skips the mesh and only repaints the base image in the
        // else branch.
        if (hairTexture.textureId > 0) {
            // The source colour is added unscaled and the destination is scaled by one minus
            // source alpha, which suits textures whose colours are already multiplied by alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);

            internalRenderBaseImage();
            boolean isWire = false;
            if (!isWire) {
                mShaderProgram.use();
            }

            // Half the base image's original size, used to map pixel positions onto the -1..1 clip
            // range.
            float[] screenCenter = new float[]{
                    (float) mBaseImageTexture.getOrigWidth() / 2,
                    (float) mBaseImageTexture.getOrigHeight() / 2};

            // Convert pixel positions to normalized device coordinates and texture coordinates to [0, 1]
            for (int i = 0; i < conturWidth * conturHeight; i++) {
                // For an 800 by 600 base image, x values 0, 400 and 800 become -1, 0 and 1, and y
                // 0 becomes +1 while y 600 becomes -1, flipping image-down into clip-up; texture
                // coordinates are divided by the hair texture's size to land in 0..1.
                render_contour_points[i].position[0] = render_contour_points[i].position[0] / screenCenter[0] - 1.0f;
                render_contour_points[i].position[0] = render_contour_points[i].position[0];
                render_contour_points[i].position[1] = 1.0f - (render_contour_points[i].position[1]) / screenCenter[1];
                render_contour_points[i].position[1] = render_contour_points[i].position[1];
                render_contour_points[i].texCoord[0] = render_contour_points[i].texCoord[0] / hairTexture.origWidth;

                render_contour_points[i].texCoord[1] = render_contour_points[i].texCoord[1] / hairTexture.origHeight;
            }

            int vertCount;
            if (!isWire) {
                // Each grid cell gives two triangles, six indices, where the vertex at row j and
                // column i has index j * conturWidth + i. For a 3 by 2 grid there are 2 cells and
                // 12 indices, the first cell giving 0,3,4 and 0,4,1. Indices are drawn as
                // GL_UNSIGNED_SHORT, so the grid can address at most 65536 vertices.
                vertCount = (conturWidth - 1) * (conturHeight - 1) * 6;
                mTriIndice = new short[vertCount];
                int k = 0;
                for (int j = 0; j < conturHeight - 1; j++) {
                    for (int i = 0; i < conturWidth - 1; i++) {
                        mTriIndice[k++] = (short) (j * conturWidth + i);
                        mTriIndice[k++] = (short) ((j + 1) * conturWidth + i);
                        mTriIndice[k++] = (short) ((j + 1) * conturWidth + i + 1);
                        mTriIndice[k++] = (short) (j * conturWidth + i);
                        mTriIndice[k++] = (short) ((j + 1) * conturWidth + i + 1);
                        mTriIndice[k++] = (short) (j * conturWidth + i + 1);
                    }
                }
            } else {
                vertCount = (conturWidth - 1) * (conturHeight - 1) * 12;
                mTriIndice = new short[vertCount];
                int k = 0;
                for (int j = 0; j < conturHeight - 1; j++) {
                    for (int i = 0; i < conturWidth - 1; i++) {
                        mTriIndice[k++] = (short) (j * conturWidth + i);
                        mTriIndice[k++] = (short) ((j + 1) * conturWidth + i);
                        mTriIndice[k++] = (short) ((j + 1) * conturWidth + i);
                        mTriIndice[k++] = (short) ((j + 1) * conturWidth + i + 1);
                        mTriIndice[k++] = (short) ((j + 1) * conturWidth + i + 1);
                        mTriIndice[k++] = (short) (j * conturWidth + i);
                        mTriIndice[k++] = (short) (j * conturWidth + i);
                        mTriIndice[k++] = (short) ((j + 1) * conturWidth + i + 1);
                        mTriIndice[k++] = (short) ((j + 1) * conturWidth + i + 1);
                        mTriIndice[k++] = (short) (j * conturWidth + i + 1);
                        mTriIndice[k++] = (short) (j * conturWidth + i + 1);
                        mTriIndice[k++] = (short) (j * conturWidth + i);
                    }
                }
            }
            // Two bytes per short index.
            mTriIndiceBuffer = ByteBuffer
                    .allocateDirect(vertCount * 2)
                    .order(ByteOrder.nativeOrder()).asShortBuffer();
            mTriIndiceBuffer.put(mTriIndice).position(0);

            // Splits the vertices into separate, tightly packed position and texture coordinate
            // arrays of two floats each.
            float[] vertexArray = new float[render_contour_points.length * 2];
            float[] texcoordArray = new float[render_contour_points.length * 2];
            for (int i = 0; i < render_contour_points.length; i++) {
                vertexArray[2 * i] = render_contour_points[i].position[0];
                vertexArray[2 * i + 1] = render_contour_points[i].position[1];
                texcoordArray[2 * i] = render_contour_points[i].texCoord[0];
                texcoordArray[2 * i + 1] = render_contour_points[i].texCoord[1];
            }

            // 32 / 8 turns the float count into bytes, 4 per float.
            mVertexCoordinate = ByteBuffer
                    .allocateDirect(texcoordArray.length * 32 / 8)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mVertexCoordinate.put(texcoordArray).position(0);

            mScreenPosition = ByteBuffer
                    .allocateDirect(vertexArray.length * 32 / 8)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mScreenPosition.put(vertexArray).position(0);

            // Pass texture image to fragment uniform variable:
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, hairTexture.textureId);
            // Points the sampler at unit 1, where the hair texture was just bound.
            GLES20.glUniform1i(mTextureUniform, 1);

            int coordSize = 2;
            // A stride of 8 bytes equals two floats, the same as tightly packed data.
            int stride = coordSize * 4;

            // Enabling vertex buffer:
            GLES20.glVertexAttribPointer(mTexCoordSlot, 2, GLES20.GL_FLOAT,
                    false, stride, mVertexCoordinate);
            GLES20.glVertexAttribPointer(mPositionSlot, 2, GLES20.GL_FLOAT,
                    false, stride, mScreenPosition);

            GLES20.glEnableVertexAttribArray(mTexCoordSlot);
            GLES20.glEnableVertexAttribArray(mPositionSlot);

            // Rendering:
            if (!isWire) {
                // Draws vertCount indices as separate triangles from the index buffer built above.
                GLES20.glDrawElements(
                        GLES20.GL_TRIANGLES, vertCount,
                        GLES20.GL_UNSIGNED_SHORT, mTriIndiceBuffer);
            } else {
                GLES20.glDrawElements(
                        GLES20.GL_LINES, vertCount,
                        GLES20.GL_UNSIGNED_SHORT, mTriIndiceBuffer);
            }
        } else {
            // Without a usable hair texture the framebuffer still receives the base image.
            internalRenderBaseImage();
        }
        releaseFBO();
    }

}
