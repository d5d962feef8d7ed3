package com.telrivio.library.gallery.ui;

public class EleGalleryUI {
}
