/*
 * Wraps one inflated list row and caches lookups of its child views. An adapter's getView calls
 * obtain or obtainWithFragment: with no recycled view it inflates the layout and stores the new
 * holder as the row's tag, and with a recycled view it returns the holder already in that tag. The
 * chained setters and image loaders find children through a per-row id cache. Images load through
 * Glide, bound to the fragment when one was given and to the context otherwise.
 */
package com.welbetec.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welbetec.android.ui.glide.RoundedCornersTransformation;
import com.welbetec.android.utils.DateTimeUtils;
import com.welbetec.welbetec.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Reduces boilerplate findViewById and instead offers useful methods for setting views. Plus it
 * helps maintain the Java good practice of separating the logic in the adapter from the view.
 * <p/>
 * The holder is stored as the tag of its row view and reused when the row is recycled.
 */
public class ViewHolder {

  /**
   * The inflated row; its tag points back to this holder.
   */
  private View itemView;
  private Context context;
  /**
   * Null unless built through obtainWithFragment; decides whether Glide requests use the fragment
   * or the context.
   */
  private Fragment fragment;

  private ViewHolder(Context context, ViewGroup parent, int itemViewResourceId, int position) {
    itemView = LayoutInflater.from(context).inflate(itemViewResourceId, parent, false);
    // Tagging lets a recycled row find this holder again in obtain; without it the cast there
    // would get null.
    itemView.setTag(this);
    this.context = context;
  }

  public static ViewHolder obtain(
          Context context, View view, ViewGroup parent, int itemViewResourceId, int position) {

    ViewHolder vh;

    // A non-null view must be a row inflated by this class, or the tag cast fails; the layout id
    // is not checked on reuse, so a row from another layout would return a holder for that layout.
    if (view == null) {
      vh = new ViewHolder(context, parent, itemViewResourceId, position);
    } else {
      vh = (ViewHolder) view.getTag();
    }

    return vh;
  }

  public static ViewHolder obtainWithFragment(
          Context context, View view, ViewGroup parent, int resId, int position, Fragment fragment) {

    ViewHolder vh;

    if (view == null) {
      vh = new ViewHolder(context, parent, resId, position, fragment);
    } else {
      // A recycled row keeps the fragment of the holder that first inflated it, not the one passed
      // here.
      vh = (ViewHolder) view.getTag();
    }

    return vh;
  }

  private ViewHolder(Context context, ViewGroup parent, int resId, int position, Fragment fragment) {
    itemView = LayoutInflater.from(context).inflate(resId, parent, false);
    itemView.setTag(this);
    this.context = context;
    this.fragment = fragment;
  }

  /**
   * Maps view id to child view for this row only, which holds because a holder's layout never
   * changes after inflation.
   */
  private final SparseArray<View> views = new SparseArray<>();

  public View getItemView() {
    return itemView;
  }

  /**
   * The return type is inferred from the assignment, so a wrong target type throws
   * ClassCastException at the caller. An id that is not found stores null, so it is looked up
   * again on the next call.
   */
  public <T extends View> T findView(int resId) {
    View subView = views.get(resId);
    if (subView == null) {
      subView = itemView.findViewById(resId);
      views.put(resId, subView);
    }
    return (T) subView;
  }

  public ViewHolder setText(final int resId, String text) {
    TextView textView = findView(resId);
    textView.setText(text);
    return this;
  }

  public ViewHolder setChecked(final int resId, boolean checked) {
    // The view with this id must be a RadioButton, or the cast fails.
    RadioButton radioButton = findView(resId);
    radioButton.setChecked(checked);
    return this;
  }

  public ViewHolder setImageResource(final int resId, final int imageResId) {
    ImageView imageView = findView(resId);
    imageView.setImageResource(imageResId);
    return this;
  }

  public ViewHolder setImageBitmap(final int resId, final Bitmap bitmap) {
    ImageView imageView = findView(resId);
    imageView.setImageBitmap(bitmap);
    return this;
  }

  // Use Glide for the actual image loading
  public ViewHolder setImageUrl(final int imageViewResourceId, String url) {
    // The same placeholder drawable is shown while loading and on failure.
    loadImage(imageViewResourceId, url, R.drawable.no_image_placeholder, R.drawable.no_image_placeholder);
    return this;
  }

  public ViewHolder loadImage(final int imageViewResourceId, String url,
                              int loadingImageRes,
                              int failedImageRes) {

    // A null or blank url skips Glide and shows failedImageRes at once.
    if(DateTimeUtils.isNotBlank(url)) {
      ImageView imageView = findView(imageViewResourceId);
      if (fragment != null) {
        // Images are sized to 640 by 640 pixels and center-cropped; DATA caches the downloaded
        // source on disk rather than the resized result.
        int override = 640;
        Glide.with(fragment)
                .load(url)
                .override(override, override)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .placeholder(loadingImageRes)
                .error(failedImageRes)
                .into(imageView);
      } else {
        int override = 640;
        Glide.with(context)
                .load(url)
                .override(override, override)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .placeholder(loadingImageRes)
                .error(failedImageRes)
                .into(imageView);
      }
    } else {
      ImageView imageView = findView(imageViewResourceId);
      imageView.setImageResource(failedImageRes);
    }
    return this;
  }

  public ViewHolder loadRoundedImage(final int imageViewResourceId, String url,
                                     RoundedCornersTransformation.CornerType cornerType, int cornerRadius) {

    // cornerRadius is a dimension resource id, not pixels; getDimensionPixelSize resolves it
    // below.
    loadRoundedImageWithPlaceholders(imageViewResourceId, url,
            R.drawable.no_image_placeholder, R.drawable.no_image_placeholder, cornerType, cornerRadius);
    return this;
  }

  public ViewHolder loadRoundedImageWithPlaceholders(final int imageViewResourceId, String url,
                                                     int loadingImageRes,
                                                     int failedImageRes,
                                                     RoundedCornersTransformation.CornerType cornerType, int cornerRadius) {

    if(DateTimeUtils.isNotBlank(url)) {
      ImageView imageView = findView(imageViewResourceId);
      if (fragment != null) {
        int override = 640;
        // Same request as in loadImage plus a RoundedCornersTransformation built with the radius
        // converted to pixels for the current display.
        Glide.with(fragment)
                .load(url)
                .override(override, override)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .placeholder(loadingImageRes)
                .error(failedImageRes)
                .transform(new RoundedCornersTransformation(context, context.getResources().getDimensionPixelSize(cornerRadius), 0,
                        cornerType))
                .into(imageView);
      } else {
        int override = 640;
        Glide.with(context)
                .load(url)
                .override(override, override)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .placeholder(loadingImageRes)
                .error(failedImageRes)
                .transform(new RoundedCornersTransformation(context, context.getResources().getDimensionPixelSize(cornerRadius), 0,
                        cornerType))
                .into(imageView);
      }
    } else {
      ImageView imageView = findView(imageViewResourceId);
      imageView.setImageResource(failedImageRes);
    }
    return this;
  }
}
