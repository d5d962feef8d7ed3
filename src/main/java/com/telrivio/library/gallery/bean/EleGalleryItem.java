/*
 * Plain data holder for one gallery entry; its public fields are filled directly after the
 * no-argument constructor.
 */
package com.telrivio.library.gallery.bean;

public class EleGalleryItem {
    public String id;
    public String picFile;
    public String picture;
    public String content;
    public String title;
    public int picCount;
    public String limitDate;
    public String statusList;

    public EleGalleryItem(){}
}
