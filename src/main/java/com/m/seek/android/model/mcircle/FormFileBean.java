/*
 * Describes one file for a form upload: its bytes or input stream, file name, form field name,
 * content type and an optional path. The content type starts as application/octet-stream, and each
 * constructor that takes a content type replaces it only when that argument is non-null. Only the
 * byte-array constructor fills both data and inStream. The stream constructors leave data null,
 * and the default and two-argument path constructors leave both null.
 */
package com.m.seek.android.model.mcircle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

public class FormFileBean implements Serializable {
    private String contentType = "application/octet-stream"; // 内容类型
    private InputStream inStream; // 输入流
    private byte[] data; // 文件数据
    private String fileName; // 文件名称
    private String Formnames; // 表单字段名称
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FormFileBean() {
    }

    /*** 文件上传 */
    public FormFileBean(byte[] data, String filName, String formName,
                        String contentType) {
        this.data = data;
        this.fileName = filName;
        this.Formnames = formName;
        // Wraps the same array rather than a copy, so the stream reads exactly the bytes held in
        // data; a null array throws NullPointerException here.
        this.inStream = new ByteArrayInputStream(data);
        // A null contentType keeps the default: passing null leaves application/octet-stream.
        if (contentType != null)
            this.contentType = contentType;
    }
    public FormFileBean(InputStream inStream, String filName, String formName,
                        String contentType) {
        this.inStream = inStream;
        this.fileName = filName;
        this.Formnames = formName;
        if (contentType != null)
            this.contentType = contentType;
    }
    public FormFileBean(InputStream inStream, String filName, String formName,
                        String contentType,String path) {
        this.inStream = inStream;
        this.fileName = filName;
        this.path=path;
        this.Formnames = formName;
        if (contentType != null)
            this.contentType = contentType;
    }
    /**
     * Sets only path and fileName, so inStream, data and Formnames stay null and the content type
     * keeps its default.
     */
    public FormFileBean(String path,String fileName){
        this.path=path;
        this.fileName=fileName;
    }
    /**
     * Delegates with a null content type, so the octet-stream default is kept.
     */
    public FormFileBean(InputStream inStream, String filName, String formName) {
        this(inStream, filName, formName, null);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public InputStream getInStream() {
        return inStream;
    }

    /**
     * Replacing the stream does not update data, so after the byte-array constructor the two can
     * hold different contents.
     */
    public void setInStream(InputStream inStream) {
        this.inStream = inStream;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFormnames() {
        return Formnames;
    }

    public void setFormnames(String formnames) {
        this.Formnames = formnames;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Unlike the constructors, this stores null as given, which replaces the default type.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
