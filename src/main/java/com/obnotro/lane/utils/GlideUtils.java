/*
 * Wraps Glide calls that load a URL, Uri or drawable resource into an ImageView, each with its own
 * transform, placeholder and size. Every request is started from the MyApplication instance, never
 * from the Context argument, so requests follow the application's lifecycle rather than a
 * screen's. Most URL methods pass the URL through UrlUtils.appendOssImageStyle before loading.
 * loadRaw and the full-size request in the two preload methods load it unchanged. Calling any
 * method again on the same view replaces the request Glide already holds for that view.
 */
package com.obnotro.lane.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.obnotro.lane.R;
import com.obnotro.lane.base.MyApplication;

import java.math.BigDecimal;

/**
 * des Glide 工具类
 */
public class GlideUtils {
    /**
     * 加载空字符串地址
     */
    public static void loadEmpty( ImageView imageView) {
        // Starting this request on the view replaces whatever request was loading into it before,
        // which is how callers can reset an ImageView.
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load("")
                .into(imageView);
    }

    /**
     * Circle-crops the styled URL and shows icon_loading_default both while loading and when the
     * load fails.
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView imageView) {
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url))
                .apply((RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.icon_loading_default))
                        .error(R.mipmap.icon_loading_default)
                ).into(imageView);
    }

    public static void loadOrDefault(Context context, String url, ImageView imageView) {
        // TextUtils.isEmpty covers null too. With no URL the default avatar resource itself is
        // loaded and circle-cropped. Otherwise the same avatar is used as placeholder and as error
        // image for the styled URL.
        if (TextUtils.isEmpty(url)) {
            Glide.with(MyApplication.getInstance().getApplicationContext()).load(R.mipmap.icon_default_avatar)
                    .placeholder(R.mipmap.icon_default_avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        } else {
            Glide.with(MyApplication.getInstance().getApplicationContext())
                    .load(UrlUtils.appendOssImageStyle(url))
                    .apply((RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.icon_default_avatar))
                            .error(R.mipmap.icon_default_avatar))
                    .into(imageView);
        }
    }


    /**
     * Same circle crop and loading placeholder as loadWithPlaceholder, but the URL goes to Glide
     * exactly as given, without appendOssImageStyle.
     */
    public static void loadRaw(Context context, String url, ImageView imageView) {
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(url)
                .apply((RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.icon_loading_default))
                        .error(R.mipmap.icon_loading_default)
                ).into(imageView);
    }

    /**
     * Glide shows the styled URL as a thumbnail until the full request for the plain URL finishes.
     * Both requests download separately.
     */
    public static void loadPreloaded(Context context, String url, ImageView imageView) {
        // 先加载缩略图并预加载原图
        RequestBuilder<Drawable> thumbnail = Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url));

        RequestBuilder<Drawable> fullImage = Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(url);
        fullImage.thumbnail(thumbnail);
        RequestOptions options = new RequestOptions();
        fullImage.apply(options).into(imageView);
    }

    /**
     * A null Uri, or one whose string form is empty, falls back to the circle-cropped default
     * avatar instead of starting a Uri load.
     */
    public static void loadUri(Context context, Uri uri, ImageView imageView) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            Glide.with(MyApplication.getInstance().getApplicationContext()).load(R.mipmap.icon_default_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
        } else {
            Glide.with(MyApplication.getInstance().getApplicationContext())
                    .load(uri)
                    .apply((RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.icon_default_avatar))
                            .error(R.mipmap.icon_default_avatar))
                    .into(imageView);
        }
    }

    /**
     * No transform is applied, so the image keeps its own shape; default_header_image covers both
     * loading and failure.
     */
    public static void loadUrlSimple(String url, ImageView imageView) {
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url))
                .apply(new RequestOptions().placeholder(R.mipmap.default_header_image).error(R.mipmap.default_header_image))
                .into(imageView);
    }

    /**
     * Placeholder and error image are both the fixed default avatar.
     */
    public static void loadPlaceholder(String url, ImageView imageView, int placeHolderAssetId) {
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url))
                .error(R.mipmap.icon_default_avatar)
                .placeholder(R.mipmap.icon_default_avatar)
                .into(imageView);
    }


    /**
     * Target size is 80% of the screen in each direction, truncated by intValue. For example,
     * 1080×2340 gives 864×1872, and a width of 1081 gives 864.8, which becomes 864.
     */
    public static void loadResized(String url, ImageView imageView) {
        BigDecimal width = BigDecimalUtil.multiplyAmount(String.valueOf(AppUtil.getInstance().screenWidth), "0.8");
        BigDecimal height = BigDecimalUtil.multiplyAmount(String.valueOf(AppUtil.getInstance().screenHeight), "0.8");
        // An empty or null URL starts no request, so the view keeps whatever it showed before.
        if (!TextUtils.isEmpty(url)) {
            // ALL caches both the downloaded data and the resized result on disk. skipMemoryCache
            // makes each load decode again from disk instead of from memory, and dontAnimate drops
            // the fade-in.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .dontAnimate();
            Glide.with(MyApplication.getInstance())
                    .load(UrlUtils.appendOssImageStyle(url))
                    .apply(options)
                    .override(width.intValue(), height.intValue())
                    .into(imageView);
        }
    }

    public static void loadRounded(Context context, String url, int radius, ImageView imageView) {
        // Delegates with logo_placeholder as both placeholder and error image.
        loadRoundedWithPlaceholder(MyApplication.getInstance().getApplicationContext(), url, radius, imageView, R.mipmap.logo_placeholder);
    }

    /**
     * GlideRoundTransform receives the radius unchanged; the given drawable serves as both
     * placeholder and error image.
     */
    public static void loadRoundedWithPlaceholder(Context context, String url, int radius, ImageView imageView, int placeHolder) {
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url))
                .apply(new RequestOptions()
                        .error(placeHolder)
                        .placeholder(placeHolder).transform(new GlideRoundTransform(MyApplication.getInstance().getApplicationContext(), radius)))
                .into(imageView);
    }

    /**
     * Same rounded request as loadRoundedWithPlaceholder, with the 80%-of-screen override used in
     * loadResized.
     */
    public static void loadRoundedResized(Context context, String url, int radius, ImageView imageView, int placeHolder) {
        BigDecimal width = BigDecimalUtil.multiplyAmount(String.valueOf(AppUtil.getInstance().screenWidth), "0.8");
        BigDecimal height = BigDecimalUtil.multiplyAmount(String.valueOf(AppUtil.getInstance().screenHeight), "0.8");
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url))
                .apply(new RequestOptions()
                        .error(placeHolder)
                        .placeholder(placeHolder).transform(new GlideRoundTransform(MyApplication.getInstance().getApplicationContext(), radius)))
                .override(width.intValue(), height.intValue())
                .into(imageView);
    }


    /**
     * Circle-crops a local drawable resource; no URL handling is involved.
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(resId)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * Works like loadPreloaded, except that the given drawable is the placeholder and error image
     * for the full-size request.
     */
    public static void loadPreloadedWithSize(Context context, String url, ImageView imageView, int placeHolderAssetId) {
        // 先加载缩略图并预加载原图
        RequestBuilder<Drawable> thumbnail = Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url));

        RequestBuilder<Drawable> fullImage = Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(url);
        fullImage.thumbnail(thumbnail);
        RequestOptions options = new RequestOptions().error(placeHolderAssetId)
                .placeholder(placeHolderAssetId);
        fullImage.apply(options).into(imageView);
    }

    /**
     * Loads the styled URL at Glide's default size, using the given drawable for loading and
     * failure.
     */
    public static void loadWithSize(Context context, String url, ImageView imageView, int placeHolderAssetId) {
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url))
                .apply(new RequestOptions().error(placeHolderAssetId)
                        .placeholder(placeHolderAssetId))
                .into(imageView);
    }

    /**
     * Uses the same disk-only caching and no animation as loadResized, without a size override. An
     * empty URL leaves the view untouched.
     */
    public static void loadSized(String url, ImageView imageView, int placeHolderAssetId) {
        if (!TextUtils.isEmpty(url)) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .dontAnimate().error(placeHolderAssetId)
                    .placeholder(placeHolderAssetId);
            Glide.with(MyApplication.getInstance().getApplicationContext())
                    .load(UrlUtils.appendOssImageStyle(url))
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Bare load of the styled URL: no placeholder, error image or transform.
     */
    public static void loadUrl(String url, ImageView imageView) {
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url))
                .into(imageView);
    }

    /**
     * Same request as loadWithPlaceholder, but an empty or null URL starts nothing and the view
     * keeps its current image.
     */
    public static void loadIfNotEmpty(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(MyApplication.getInstance().getApplicationContext())
                    .load(UrlUtils.appendOssImageStyle(url))
                    .apply((RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.icon_loading_default))
                            .error(R.mipmap.icon_loading_default))
                    .into(imageView);
        }
    }

    /**
     * 加载模糊效果
     *
     * @param blurRadius 模糊半径
     */
    public static void loadBlurred(Context context, String url, ImageView imageView, float blurRadius) {
        // The caller's blurRadius and a fixed 8 are both handed to BlurTransformation.
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url))
                .apply(new RequestOptions().transform(new com.obnotro.lane.utils.BlurTransformation(MyApplication.getInstance().getApplicationContext(), blurRadius,8)))
                .into(imageView);
    }

    /**
     * The blur radius here is fixed at 10.0F, whatever the caller wants. The given drawable is
     * used while loading and on failure.
     */
    public static void loadBlurredWithPlaceholder(Context context, String url, ImageView imageView, int placeHolderAssetId) {
        Glide.with(MyApplication.getInstance().getApplicationContext())
                .load(UrlUtils.appendOssImageStyle(url))
                .apply(new RequestOptions()
                        .error(placeHolderAssetId)
                        .placeholder(placeHolderAssetId).transform(new com.obnotro.lane.utils.BlurTransformation(MyApplication.getInstance().getApplicationContext(), 10.0F)))
                .into(imageView);
    }
}
