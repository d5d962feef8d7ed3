package com.telrivio.library.mjj.core.bean;

public class Point {
}
