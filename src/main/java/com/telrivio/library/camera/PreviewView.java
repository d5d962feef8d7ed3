package com.telrivio.library.camera;

public class PreviewView {
}
