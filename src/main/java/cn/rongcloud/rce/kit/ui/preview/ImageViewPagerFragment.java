/*
 * Shows one image message as a page of a swipeable image viewer. The message and page index come
 * in through the fragment arguments set by newInstance and are read in onCreate. onCreateView
 * binds the views and starts divideLoadImage, which picks a URI and hands it to loadImage. The
 * image loader callbacks then switch between the progress ring, the retry controls and the
 * zoomable image. Clicks and long clicks are routed by view id, either to the registered listener
 * or to closing the host activity.
 */
package cn.rongcloud.rce.kit.ui.preview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.utils.Utils;

import com.socks.library.KLog;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imageloader.core.listener.ImageLoadingListener;
import io.rong.imageloader.core.listener.ImageLoadingProgressListener;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class ImageViewPagerFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener{
    private static final String TAG = "ImageViewPagerAdapter";

    /**
     * Read from the arguments in onCreate; while it is null, divideLoadImage returns without
     * loading anything.
     */
    private Message message;

    /**
     * Page index, stored as the tag of each clickable view so the click handlers can read it back.
     */
    private int position;

    ImageView refreshButton;

    TextView refreshDescrip;

    CircleProgressView progressBar;

    SubsamplingScaleImageView subsamplingScaleImageView;

    RelativeLayout pictureContainer;

    /**
     * Optional receiver for photo clicks and long clicks; while it is null, those events do
     * nothing here.
     */
    private OnViewPagerChangedListener mListener;

    /**
     * Both values go into the argument Bundle so they survive fragment recreation; the "message"
     * and "position" keys must match the ones read in onCreate.
     */
    public static ImageViewPagerFragment newInstance(int postion, Message message) {
        Bundle args = new Bundle();
        args.putParcelable("message", message);
        args.putInt("position", postion);
        ImageViewPagerFragment fragment = new ImageViewPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes the arguments exist, which holds when the fragment is built through newInstance.
        message = bundle.getParcelable("message");
        position = bundle.getInt("position");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rce_photo_viewpager_fragment_item, container, false);
        refreshButton = view.findViewById(R.id.refresh_loading);
        refreshDescrip = view.findViewById(R.id.description);
        progressBar = view.findViewById(R.id.rc_progress);
        pictureContainer = view.findViewById(R.id.picture_container);
        subsamplingScaleImageView = view.findViewById(R.id.rc_photoView);

        refreshButton.setOnClickListener(this);
        pictureContainer.setOnClickListener(this);
        subsamplingScaleImageView.setOnClickListener(this);
        subsamplingScaleImageView.setOnLongClickListener(this);
        // onClick and onLongClick cast getTag() to int, so every view wired to them needs this tag
        // set.
        subsamplingScaleImageView.setTag(position);
        refreshButton.setTag(position);
        pictureContainer.setTag(position);
        // Loading starts only after every field is bound, because the loader callbacks write to
        // these views.
        divideLoadImage(position, false);
        return view;
    }

    /**
     * The image shown is chosen in this order: the thumbnail when Utils.isShowImageThumb allows it
     * and reload is false; otherwise the local URI, then the remote URI, then the thumbnail.
     */
    public void divideLoadImage(final int postion, boolean reload){
        if (message == null) {
            return;
        }
        MessageContent messageContent = message.getContent();
        // The message content must be an ImageMessage, or this cast throws ClassCastException.
        ImageMessage imageMessage = (ImageMessage) message.getContent();

        Uri thumbUri = imageMessage.getThumUri();
        Uri loadUri;
        if (imageMessage.getLocalUri() == null) {
            loadUri = imageMessage.getRemoteUri();
        } else {
            loadUri = imageMessage.getLocalUri();
        }

        Uri imageUri;
        // Example: with no local URI, a remote URI, thumbnail display allowed and reload true, the
        // remote URI is loaded.
        if (Utils.isShowImageThumb(message) && !reload) {
            imageUri = thumbUri;
        } else {
            imageUri = loadUri == null ? thumbUri : loadUri;
        }

        // The loader reports current and total in the same unit, so the total becomes the ring's
        // maximum and current its value.
        loadImage(postion, thumbUri, imageUri,new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                progressBar.setMax(total);
                progressBar.setProgress(current);
            }
        });
    }


    /**
     * Disk caching must stay on, because onLoadingComplete looks up the downloaded file in the
     * disk cache. ImageScaleType.NONE keeps the full size, RGB_565 uses two bytes per pixel, and
     * EXIF orientation is applied.
     */
    private void loadImage(final int postion, final Uri thumbUri, Uri imageUri, ImageLoadingProgressListener progressListener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();

        // No target view is given; the result reaches subsamplingScaleImageView only through these
        // callbacks.
        ImageLoader.getInstance().loadImage(imageUri.toString(), null, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The local thumbnail is decoded and shown while the full image loads.
                Bitmap bitmap = BitmapFactory.decodeFile(thumbUri.getPath());
                subsamplingScaleImageView.setBitmapFitX(bitmap);
                progressBar.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                refreshDescrip.setVisibility(View.GONE);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure, the retry button and its text replace the progress ring.
                KLog.i(TAG, "onLoadingFailed() failReason.getType() = " + failReason.getType());
                refreshButton.setVisibility(View.VISIBLE);
                refreshDescrip.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Looks up the disk cache with the same URI string used for loading; uri stays
                // null when no cached file exists.
                File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                Uri uri = file != null ? Uri.fromFile(file) : null;
                refreshButton.setVisibility(View.GONE);
                refreshDescrip.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                subsamplingScaleImageView.setBitmapAndFileUri(loadedImage, uri);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                refreshButton.setVisibility(View.GONE);
                refreshDescrip.setVisibility(View.GONE);
            }
        }, progressListener);
    }

    @Override
    public void onClick(View view) {
        // All three views share this handler, so the id decides the action and the tag supplies
        // the page index.
        int postion = (int) view.getTag();
        if (view.getId() == R.id.refresh_loading) {
            reLoadImage(postion);
        } else if (view.getId() == R.id.picture_container) {
            // A tap outside the photo closes the hosting activity, but only when the view's
            // context is an Activity.
            if (view.getContext() != null && view.getContext() instanceof Activity) {
                ((Activity) view.getContext()).finish();
            }
        } else if (view.getId() == R.id.rc_photoView) {
            if(mListener != null){
                mListener.onItemClick(view);
            }
        }
    }

    private void reLoadImage(int position) {
        divideLoadImage(position, false);
    }

    @Override
    public boolean onLongClick(View v) {
        if(mListener != null){
            int position = (int) v.getTag();
            mListener.onItemLongClick(v,position);
        }
        // Returning false leaves the long click unconsumed after the listener has been notified.
        return false;
    }

    public interface OnViewPagerChangedListener{
        void onItemClick(View view);
        void onItemLongClick(View v,int position);
        void onPlayerCloseClicked();
    }

    /**
     * Can be set at any time, because the listener is checked for null on each click.
     */
    public void setPagerItemClickListener(OnViewPagerChangedListener listener){
        mListener = listener;
    }

    public Message getMessage() {
        return message;
    }
}
