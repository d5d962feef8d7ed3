// Small working replacement of xUtils 2's MultipartEntity (not served by any registry): a
// multipart/form-data body; hands on to httpmime's MultipartEntity.
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
