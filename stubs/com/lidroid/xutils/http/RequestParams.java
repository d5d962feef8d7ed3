// Small working replacement of xUtils 2's RequestParams (not served by any registry): the body
// of a request. Plain parameters go form-encoded (UTF-8); a File parameter or setMultipart(true)
// makes a multipart/form-data body; a body entity set with setBodyEntity is sent as it is.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();
    private HttpEntity bodyEntity;
    private boolean multipart;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[] { name, file });
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /** The body to send, or null when nothing was added. */
    HttpEntity getEntity() throws UnsupportedEncodingException {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (multipart || !fileParams.isEmpty()) {
            MultipartEntity entity = new MultipartEntity();
            for (NameValuePair p : bodyParams) {
                String value = p.getValue() == null ? "" : p.getValue();
                entity.addPart(p.getName(), new StringBody(value, Charset.forName("UTF-8")));
            }
            for (Object[] f : fileParams) {
                entity.addPart((String) f[0], new FileBody((File) f[1]));
            }
            return entity;
        }
        return bodyParams.isEmpty() ? null : new UrlEncodedFormEntity(bodyParams, "UTF-8");
    }
}
