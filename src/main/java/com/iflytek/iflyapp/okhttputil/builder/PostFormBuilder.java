/*
 * Builds a POST request. With no files added it sends a URL-encoded form of the parameters. With
 * any file it sends multipart/form-data holding the parameters as text parts, followed by each
 * file with a guessed content type. Headers and tag are applied to both kinds.
 */
package com.iflytek.iflyapp.okhttputil.builder;

import com.iflytek.iflyapp.okhttputil.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST：有文件时以 multipart 提交（参数与文件），否则以表单提交
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    /**
     * Each entry is {part name, file name, File}, in the order addFile was called.
     */
    private final List<Object[]> files = new ArrayList<>();

    /**
     * The same part name may be added more than once, and every one is sent.
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // String.valueOf turns a null value into the text "null".
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            for (Object[] f : files) {
                String filename = (String) f[1];
                // Guessed from the file extension: "face.jpg" gives image/jpeg, and an unknown or
                // missing extension falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(filename);
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                // The file's bytes are read when the request body is written, not here.
                multipart.addFormDataPart((String) f[0], filename, RequestBody.create(mediaType, (File) f[2]));
            }
            body = multipart.build();
        }
        Request.Builder builder = new Request.Builder().url(url).post(body).tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        return new RequestCall(builder.build(), id);
    }
}
