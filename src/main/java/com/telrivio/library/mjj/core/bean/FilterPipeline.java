/*
 * Runs a list of renderers in sequence, feeding each one's output texture into the next, and keeps
 * the final texture id for getOutputTexture. Null renderers are never added and are skipped when
 * rendering. clearFilters releases and empties the list, while release only releases each renderer
 * and keeps the list.
 */
package com.telrivio.library.mjj.core.bean;

import com.telrivio.library.mjj.core.BaseGLRenderer;

import java.util.ArrayList;
import java.util.List;

public class FilterPipeline {
    private int mOutputTexture = 0;
    private List<BaseGLRenderer> mFilters;

    public FilterPipeline() {
        mFilters = new ArrayList<BaseGLRenderer>();
    }

    public void addFilter(BaseGLRenderer renderer) {
        if (renderer != null) {
            mFilters.add(renderer);
        }
    }

    public void clearFilters() {
        for (BaseGLRenderer render : mFilters) {
            if (render != null) {
                render.release();
            }
        }
        mFilters.clear();
    }

    public int getOutputTexture() {
        return mOutputTexture;
    }


    public int getFilterNumbers() {
        return mFilters.size();
    }

    /**
     * With an empty list, or with every entry skipped, the input texture id becomes the output
     * unchanged.
     */
    public void renderWithTexture(final int inTextureId) {
        int i = 0;
        int prevTexture = inTextureId;
        int size = mFilters.size();

        BaseGLRenderer renderer;

        while (i < size) {
            renderer = mFilters.get(i);
            if (renderer != null) {
                renderer.processTexture(prevTexture);
                prevTexture = renderer.getTextureForOutput();
            }
            i++;
        }

        mOutputTexture = prevTexture;
    }

    public void release() {
        for (BaseGLRenderer renderer : mFilters) {
            renderer.release();
        }
    }

}
