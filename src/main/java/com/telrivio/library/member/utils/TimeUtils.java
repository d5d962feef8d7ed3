package com.telrivio.library.member.utils;

public class TimeUtils {
}
