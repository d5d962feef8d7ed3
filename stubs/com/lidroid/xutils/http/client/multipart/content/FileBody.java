// Small working replacement of xUtils 2's FileBody (not served by any registry): a file part of
// a multipart body (application/octet-stream); hands on to httpmime's FileBody.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

    public FileBody(File file) {
        super(file);
    }
}
