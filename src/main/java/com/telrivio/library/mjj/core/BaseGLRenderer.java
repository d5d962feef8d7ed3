package com.telrivio.library.mjj.core;

public class BaseGLRenderer {
}
