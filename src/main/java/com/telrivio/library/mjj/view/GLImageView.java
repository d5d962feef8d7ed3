package com.telrivio.library.mjj.view;

public class GLImageView {
}
