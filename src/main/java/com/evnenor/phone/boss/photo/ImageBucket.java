package com.evnenor.phone.boss.photo;

public class ImageBucket {
}
