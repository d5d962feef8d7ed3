// Plain stand-in for the Aviary GL image renderer (OpenGL rendering can't run here): the program
// that would draw the image with the app's GL filter renderers over it; here the image is shown
// as it is, so the data source and the filter renderers are taken but not drawn.
package com.aviary.glimageview;

public class SimpleGLImageProgram extends GLImagingProgram {

    public SimpleGLImageProgram(Object dataSource) {
    }

    public void addFilterRenderer(Object renderer) {
    }

    public void clearFilterRenderers() {
    }
}
