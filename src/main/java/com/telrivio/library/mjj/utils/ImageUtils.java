package com.telrivio.library.mjj.utils;

public class ImageUtils {
}
