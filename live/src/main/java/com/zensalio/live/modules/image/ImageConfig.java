/*
 * Immutable description of one image request, put together through its Builder and read by the
 * loader strategies in this package. It holds exactly one intended source (url, uri or bytes), the
 * target view, placeholder and error resource ids, circle-crop and blur flags, and a target size.
 * Most getters are package-private, so only the image package can read them. A value of 0 for an
 * id or a size means "not set".
 */
package com.zensalio.live.modules.image;

import android.net.Uri;
import android.widget.ImageView;

import com.zensalio.live.utils.PropertiesUtil;

public class ImageConfig {
    private String url;
    private int resId;
    private Uri uri;
    private byte[] bytes;
    private ImageView imageView;
    private int placeholderResId;
    private int errorResId;
    private boolean cropCircle;
    private boolean blur;
    private int width;
    private int height;

    /**
     * The constructor copies each field straight from the builder, so the bytes array and the view
     * are shared with the caller, not copied.
     */
    private ImageConfig(Builder builder) {
        url = builder.url;
        resId = builder.resId;
        uri = builder.uri;
        bytes = builder.bytes;
        imageView = builder.imageView;
        placeholderResId = builder.placeholderResId;
        errorResId = builder.errorResId;
        cropCircle = builder.cropCircle;
        blur = builder.blur;
        width = builder.width;
        height = builder.height;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    int getResId() {
        return resId;
    }

    Uri getUri() {
        return uri;
    }

    byte[] getBytes() {
        return bytes;
    }

    ImageView getImageView() {
        return imageView;
    }

    int getPlaceholderResId() {
        return placeholderResId;
    }

    int getErrorResId() {
        return errorResId;
    }

    boolean isCropCircle() {
        return cropCircle;
    }

    boolean isBlur() {
        return blur;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * resId has no setter here, so it stays 0 unless set inside this class.
     */
    public static final class Builder {
        private String url;
        private int resId;
        private Uri uri;
        private byte[] bytes;
        private ImageView imageView;
        private int placeholderResId;
        private int errorResId;
        private boolean cropCircle;
        private boolean blur;
        private int width;
        private int height;

        private Builder() {
        }

        /**
         * Passing 0 here is the same as setting no placeholder, because the strategy skips zero
         * ids.
         */
        public Builder placeholder(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        /**
         * Sizes are in pixels. load only uses them when both are positive, while loadFile and
         * loadBitmap fall back to 500 x 500 when either is 0.
         */
        public Builder size(int width,int height){
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder source(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder url(String url) {
            if (url.startsWith("/")&&!url.contains("storage")){
                url = PropertiesUtil.getBaseServerUrl()+url;
            }
            this.url = url;
            return this;
        }

        public Builder bytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }

        /**
         * Both effect flags can only be switched on; no builder method clears them.
         */
        public Builder circleCrop() {
            this.cropCircle = true;
            return this;
        }

        public Builder setBlur() {
            this.blur = true;
            return this;
        }
    }
}
