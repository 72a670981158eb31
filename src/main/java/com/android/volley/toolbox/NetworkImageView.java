package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader.ImageContainer;

/**
 * ImageView that fills itself from mUrl through an ImageLoader. Only one request is tracked at a
 * time, in mImageContainer.
 */
public class NetworkImageView extends ImageView
{

  /**
   * Local copy of the ImageLoader.
   */
  private ImageLoader mImageLoader;

  /**
   * Current ImageContainer. (either in-flight or finished)
   */
  private ImageContainer mImageContainer;

  int mDefaultImageId;
  int mErrorImageId;

  private NetworkImageView(Context mContext)
  {
    this(mContext, null);
  }

  public NetworkImageView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public NetworkImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * A resource id of 0 means no default image was set, so the view is cleared instead.
   */
  private void setDefaultImageOrNull()
  {

    if (mDefaultImageId != 0)
      setImageResource(mDefaultImageId);
    else
      setImageBitmap(null);

  }

  private void setDefaultImageResId(int defaultImage)
  {
    mDefaultImageId = defaultImage;
  }

  /**
   * Sets URL of the image that should be loaded into this view. Note that calling
   * this will immediately either set the cached image (if available) or the
   * default image specified by {@link NetworkImageView#setDefaultImageResId(int)} on the
   * view.
   *
   * NOTE: If applicable, {@link NetworkImageView#setDefaultImageResId(int)} and
   * {@link NetworkImageView#setErrorImageResId(int)} should be called prior to
   * calling this
   * function.
   *
   * @param url
   *          The URL that should be loaded into this ImageView.
   * @param imageLoader
   *          ImageLoader that will be used to make the request.
   */
  private void setImageUrl(String url, ImageLoader imageLoader)
  {
    mUrl = url;
    mImageLoader = imageLoader;

    // Both fields must be assigned before this call because the load reads them. If the view has
    // no size yet, the load waits for onLayout.
    loadImageIfNecessary(false);
  }

  /**
   * The URL of the network image to load
   */
  private String mUrl;

  /**
   * Loads the image for the view if it isn't already loaded.
   *
   * @param isInLayoutPass
   *          True if this was invoked from a layout pass, false otherwise.
   */

  private void loadImageIfNecessary(final boolean isInLayoutPass)
  {

    int width = getWidth();
    int height = getHeight();
    ScaleType scaleType = getScaleType();

    // Layout params can be null before the view is added to a parent; both wrap flags then stay
    // false.
    boolean wrapWidth = false, wrapHeight = false;
    if (getLayoutParams() != null)
    {
      wrapWidth = (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT);
      wrapHeight = (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // Try to load image if either of width or height is set (not 0)
    // or if both width and height is set to WRAP_CONTENT
    if (width == 0 && height == 0 && !(wrapWidth && wrapHeight))
      return;

    // if the URL to be loaded in this view is empty, cancel any old requests and clear the
    // currently loaded image.
    if (TextUtils.isEmpty(mUrl))
    {
      if (mImageContainer != null)
      {
        mImageContainer.cancelRequest();
        mImageContainer = null;
      }
      setDefaultImageOrNull();
      return;
    }

    // if there was an old request in this view, check if it needs to be canceled.
    if (mImageContainer != null && mImageContainer.getRequestUrl() != null)
    {
      // Returning here keeps repeated layout passes from restarting a request that is already
      // running or finished for the same URL.
      if (mImageContainer.getRequestUrl().equals(mUrl))
      {
        // if the request is from the same URL, return.
        return;
      } else
      {
        // if there is a pre-existing request, cancel it if it's fetching a different URL.
        mImageContainer.cancelRequest();
        // Clears the previous URL's image so it is not shown while the new one loads.
        setDefaultImageOrNull();
      }
    }

    // The pre-existing content of this view didn't match the current URL. Load the new image
    // from the network.

    // A dimension set to WRAP_CONTENT is requested without a size limit (0).
    int maxWidth = wrapWidth ? 0 : width;
    // Example: WRAP_CONTENT width with a 200 px height requests maxWidth 0 and maxHeight 200.
    int maxHeight = wrapHeight ? 0 : height;

    // mImageLoader must be non-null whenever mUrl is non-empty. The returned container replaces
    // the old one and is cancelled on URL change or detach.
    mImageContainer = mImageLoader.get(mUrl, new ad(this, isInLayoutPass), maxWidth, maxHeight, scaleType);
  }

  private void setErrorImageResId(int errorImage)
  {
    mErrorImageId = errorImage;
  }

  @Override
  protected void drawableStateChanged()
  {
    super.drawableStateChanged();
    invalidate();
  }

  @Override
  protected void onDetachedFromWindow()
  {
    if (mImageContainer != null)
    {
      // If the view was bound to an image request, cancel it and clear
      // out the image from the view.
      mImageContainer.cancelRequest();
      setImageBitmap(null);
      // also clear out the container so we can reload the image if necessary.
      mImageContainer = null;
    }
    super.onDetachedFromWindow();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Width and height are known only after layout, so the load is retried here.
    loadImageIfNecessary(true);
  }
}
