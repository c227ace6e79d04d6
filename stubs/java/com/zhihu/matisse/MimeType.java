// Stand-in for Matisse's MimeType (com.zhihu.matisse): the media types a picker can be limited to.
package com.zhihu.matisse;

public enum MimeType {
    GIF("image/gif");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }
}
